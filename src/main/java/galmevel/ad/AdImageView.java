package galmevel.ad;

import android.content.Context;

/**
 * The image ad over the video (an AdItem: a phone, SMS or link ad).
 */
public class AdImageView extends OverlayAdView {

	public AdImageView(Context context) {
		super(context);
	}

	public final void show() {
		startAd();
	}
}
