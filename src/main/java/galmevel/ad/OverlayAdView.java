package galmevel.ad;

import android.content.Context;
import android.view.View;

import galmevel.support.ad.AdView;

/**
 * An ad over the video that the ad server of this app never delivers: the view shows the ad put
 * in adContent, if any: it comes on screen and its listener hears onAdDisplay, and a click
 * onAdClick. Without an ad it stays hidden.
 */
abstract class OverlayAdView extends AdView implements View.OnClickListener {

	OverlayAdView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	@Override
	public final void startAd() {
		if (adContent == null) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		setStartTime(System.currentTimeMillis());
		if (onAdListener != null) {
			onAdListener.onAdDisplay(this);
		}
	}

	@Override
	public final void onClick(View v) {
		if (adContent != null && onAdListener != null) {
			onAdListener.onAdClick(this);
		}
	}
}
