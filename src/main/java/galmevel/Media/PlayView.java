package galmevel.Media;

import android.content.Context;
import android.view.SurfaceView;

import unnamed.VideoEngine;

/**
 * Surface the video is drawn on. Once the video size is known the view keeps its aspect ratio
 * inside the space its parent gives (scale mode 3), or fills that space (scale mode 2). It also
 * keeps the play status its controls show: 2 playing, 3 paused (0 before playing); setting 3 or 2
 * pauses or resumes the player that draws on it.
 */
public class PlayView extends SurfaceView {

	private int videoWidth;
	private int videoHeight;
	private int status;
	private int scaleMode = 3;
	private final VideoEngine player;

	public PlayView(Context context, VideoEngine player) {
		super(context);
		this.player = player;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		int old = this.status;
		this.status = status;
		if (status == 3 && old == 2) {
			player.pausePlayback();
		} else if (status == 2 && old == 3) {
			player.startPlayback();
		}
	}

	public int getScaleMode() {
		return scaleMode;
	}

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (scaleMode == 2) {
			width = getDefaultSize(0, widthMeasureSpec);
			height = getDefaultSize(0, heightMeasureSpec);
		} else if (videoWidth > 0 && videoHeight > 0) {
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
