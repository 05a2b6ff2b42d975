package galmevel.ad;

import android.content.Context;

/**
 * The image ad shown over the playing video. It shows only while it holds an ad.
 */
public class AdImageView extends AdView {

	public AdImageView(Context context) {
		super(context);
	}

	public void show() {
		setVisibility(adInfo != null ? VISIBLE : GONE);
	}
}
