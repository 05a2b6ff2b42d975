package unnamed;

import android.os.AsyncTask;

/**
 * Seeks the controller's player off the UI thread. When it is done, the position asked for
 * meanwhile (the last one only) is sought next.
 */
final class SeekTask extends AsyncTask<Integer, Void, Void> {
	final MediaController controller;

	SeekTask(MediaController controller, byte unused) {
		this.controller = controller;
	}

	@Override
	protected final Void doInBackground(Integer... positions) {
		if (controller.playerControl != null) {
			controller.playerControl.seekTo(positions[0].intValue());
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		MediaController.clearSeeking(controller);
		int pending = controller.pendingSeek;
		if (pending >= 0) {
			MediaController.resetPendingSeek(controller);
			MediaController.requestSeek(controller, pending);
		} else {
			MediaController.refreshProgress(controller);
		}
	}
}
