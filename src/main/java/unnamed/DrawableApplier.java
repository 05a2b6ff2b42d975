/*
 * Runnable posted to an ImageView that sets a loaded drawable as the image when the request's
 * target is 0, and as the background for any other target.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class DrawableApplier implements Runnable {
	final DrawableCallback owner;
	final LoadRequest request;
	final ImageView view;
	final Drawable drawable;

	@Override
	public final void run() {
		// Uses the same target rule as DrawableLoadTask.onPostExecute, so both paths place a
		// drawable the same way.
		if (this.request.target == 0)
			this.view.setImageDrawable(this.drawable);
		else
			this.view.setBackgroundDrawable(this.drawable);
	}

	DrawableApplier(DrawableCallback callback, LoadRequest loadRequest, ImageView imageView, Drawable loadedDrawable) {
		this.owner = callback;
		this.request = loadRequest;
		this.view = imageView;
		this.drawable = loadedDrawable;
	}
}
