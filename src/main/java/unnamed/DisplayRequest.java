package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * task is set by ViewBitmapLoadTask and compared with the view's AsyncDrawable to reject stale
 * results.
 */
public final class DisplayRequest {
	public WeakReference viewRef;
	public Bitmap placeholder;
	ViewBitmapLoadTask task;
	public boolean fitToWidth;
	public float effectRadius;
	public String url;
	public boolean applyEffect;
	public boolean imageTarget;
	LoadCallback callback;

	private DisplayRequest() {
	}

	public DisplayRequest(byte unused) {
		this();
	}
}
