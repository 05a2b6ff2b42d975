package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the latest image the track service sent for the playing channel, beside the video. It
 * stays hidden until an image has come.
 */
public final class ImagePanel extends ImageView {

	private ImageInfo info;

	public ImagePanel(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	/**
	 * Takes the image and its list; false when either is missing, and the panel keeps what it had.
	 */
	public final boolean setImage(Bitmap bitmap, ImageInfo info) {
		if (bitmap == null || info == null)
			return false;
		this.info = info;
		setImageBitmap(bitmap);
		return true;
	}

	public final void showSuccess() {
		setVisibility(View.VISIBLE);
	}

	public final void showFailure() {
		if (info == null)
			setVisibility(View.GONE);
	}
}
