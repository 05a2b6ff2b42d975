/*
 * Sends each buffering progress value to the outer buffer listener if one is set. Then, if a
 * loading view exists and screen mode is 0, it shows that view with localized text 46 followed by
 * the value and a percent sign. For example, 37 gives that text plus "37%".
 */
package unnamed;

import galmevel.MediaPlay.GalmevelVideoView;

public final class VideoViewBufferingListener implements BufferingCallback {
	
	final GalmevelVideoView view;
	
	public VideoViewBufferingListener(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void onBuffer(int progress) {
		if (GalmevelVideoView.getBufferListener(view) != null) {
			GalmevelVideoView.getBufferListener(view).onBuffer(progress);
		}

		if (GalmevelVideoView.getLoadingView(view) != null) {
			if (SdkEnvironment.getScreenMode() != 0) {
				SdkEnvironment.getScreenMode();
			} else {
				GalmevelVideoView.getLoadingView(view).show();
				GalmevelVideoView.getLoadingView(view).setProgressText(
						ResourceLoader.getLocalizedText(46) + progress + "%");
			}
		}
	}

}
