package galmevel.ad;

import android.content.Context;
import android.view.View;

import galmevel.support.ad.AdView;

/**
 * The image ad over the video (an AdItem: a phone, SMS or link ad).
 * The ad server of this app delivers no such ads, so the view shows the ad put in adContent,
 * if any: it comes on screen and its listener hears onAdDisplay, and a click onAdClick.
 * Without an ad it stays hidden.
 */
public class AdImageView extends AdView implements View.OnClickListener {

	public AdImageView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public final void show() {
		startAd();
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
