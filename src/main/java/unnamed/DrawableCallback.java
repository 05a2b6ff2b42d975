/*
 * Listener for loaded drawables that posts the first one to its ImageView. It does so only when
 * the view is still alive and its current task, found through DrawableLoader.findTask, is the task
 * that made the request.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class DrawableCallback implements DrawableListener {
	final DrawableLoader loader;

	@Override
	public final void onDrawablesLoaded(int id, Object loadTag, Drawable[] drawables) {
		if ((drawables != null) && (drawables.length > 0) && (drawables[0] != null)) {
			LoadRequest currentRequest = (LoadRequest) loadTag;
			if (currentRequest.task.viewRef == null) {
				return;
			}
			ImageView view = (ImageView) currentRequest.task.viewRef.get();
			DrawableLoadTask currentTask = DrawableLoader.findTask(view, currentRequest.target);
			// A view reused for another load has a different task, so a stale result is dropped
			// here.
			if ((currentRequest.task != currentTask) || (view == null)) {
				return;
			}
			Drawable drawable = drawables[0];
			view.post(new DrawableApplier(this, currentRequest, view, drawable));
		}
	}

	DrawableCallback(DrawableLoader loader) {
		this.loader = loader;
	}
}
