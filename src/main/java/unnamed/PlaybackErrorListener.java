/*
 * Error handler for the player. Codes 100 and 1029 go to the outer error listener when one is set.
 * Any other error is handled only when the view is not shown. If the channel has a fallback URL
 * and extra is -10, playback is stopped quietly. Otherwise a dialog is shown that cannot be
 * cancelled and whose buttons either stop playback or just dismiss.
 */
package unnamed;

import android.app.AlertDialog;
import android.util.Log;

import galmevel.MediaPlay.GalmevelVideoView;

public final class PlaybackErrorListener implements OnErrorListener {
	
	final GalmevelVideoView view;
	
	public PlaybackErrorListener(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final boolean onError(int what, int extra) {
		Log.e("GalmevelVideoView", "what:" + what + " extra:" + extra);
		// An extra of 100, as ChannelUrlListener sends on success, keeps the loading flag. Every
		// other extra clears it before any branch runs.
		if (extra != 100) {
			GalmevelVideoView.clearLoadingFlag(view);
		}
		if (what == 100
				|| what == 1029) {
			if (GalmevelVideoView.getErrorListener(view) != null) {
				GalmevelVideoView.getErrorListener(view).onError(what, extra);
			}
		} else if (!view.isShown()) {
			if (GalmevelVideoView.getChannel(view).fallbackUrl != null
					&& extra == -10) {
				if (GalmevelVideoView.getLoadingView(view) != null) {
					GalmevelVideoView.getLoadingView(view).hide();
				}
				GalmevelVideoView.stopPlayback(view);
			} else {
				// The dialog is built once and stored on the view, so later errors reuse it, and
				// it is shown only when not already showing.
				if (GalmevelVideoView.getDialog(view) == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							view.getContext());
					builder.setTitle(
							ResourceLoader.getLocalizedText(15))
							.setMessage(
									ResourceLoader.getLocalizedText(21))
							.setCancelable(false)
							.setPositiveButton(
									ResourceLoader.getLocalizedText(8),
									new PlaybackErrorBackListener(this))
							.setNegativeButton(
									ResourceLoader.getLocalizedText(22),
									new CancelClickListener(this));
					GalmevelVideoView.setDialog(view, builder.create());
				}
		
				if (!GalmevelVideoView.getDialog(view).isShowing())
					GalmevelVideoView.getDialog(view).show();
			}
		}
		// Returns true on every path, including when no listener or dialog acted.
		return true;
	}
	
}
