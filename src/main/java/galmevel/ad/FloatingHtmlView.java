package galmevel.ad;

import android.content.Context;

/**
 * The floating ad over the video (a FloatingAdItem).
 */
public class FloatingHtmlView extends OverlayAdView {

	public FloatingHtmlView(Context context) {
		super(context);
	}

	public final void show() {
		startAd();
	}
}
