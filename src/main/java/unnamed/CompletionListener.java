/*
 * Passes the player's completion on to the outer completion listener only when one is set, the
 * player's getVideoStatus() is not 1, and isLoading is false. Otherwise the event is only logged.
 */
package unnamed;

import android.util.Log;

import galmevel.MediaPlay.GalmevelVideoView;

public final class CompletionListener implements CompletionCallback {
	
	final GalmevelVideoView view;
	
	public CompletionListener(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void onCompletion() {
		Log.i("GalmevelVideoView", "OnCompletion");
		if (GalmevelVideoView.getCompletionListener(view) != null
				&& GalmevelVideoView.getPlayer(view).getVideoStatus() != 1) {
			if (!GalmevelVideoView.isLoading(view))
				GalmevelVideoView.getCompletionListener(view).onCompletion();
		}

	}

}
