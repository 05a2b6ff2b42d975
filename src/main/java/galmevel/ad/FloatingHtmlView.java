package galmevel.ad;

import android.content.Context;

/**
 * The floating (web page) ad shown over the playing video. It shows only while it holds an ad.
 */
public class FloatingHtmlView extends AdView {

	public FloatingHtmlView(Context context) {
		super(context);
	}

	public void show() {
		setVisibility(adInfo != null ? VISIBLE : GONE);
	}
}
