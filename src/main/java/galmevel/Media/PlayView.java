package galmevel.Media;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Surface the video is drawn on. Once the video size is known the view keeps its aspect ratio
 * inside the space its parent gives.
 */
public class PlayView extends SurfaceView {

	private int videoWidth;
	private int videoHeight;
	private int status;

	public PlayView(Context context) {
		super(context);
	}

	/**
	 * Size of the picture buffer behind the surface.
	 */
	public void setViewSize(int width, int height) {
		if (width > 0 && height > 0) {
			getHolder().setFixedSize(width, height);
		}
	}

	/**
	 * Size of the video, which the view's shape follows.
	 */
	public void setSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	/**
	 * What the picture is doing: 2 playing, 3 paused.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			// Shrink the side that is too long for the video's aspect ratio.
			if ((long) videoWidth * height > (long) width * videoHeight) {
				height = (int) ((long) width * videoHeight / videoWidth);
			} else if ((long) videoWidth * height < (long) width * videoHeight) {
				width = (int) ((long) height * videoWidth / videoHeight);
			}
		}
		setMeasuredDimension(width, height);
	}
}
