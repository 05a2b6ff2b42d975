package galmevel.ad;

import android.content.Context;

/**
 * The title ad over the video (a TitleAdItem).
 */
public class TitleView extends OverlayAdView {

	public TitleView(Context context) {
		super(context);
	}
}
