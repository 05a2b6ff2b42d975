/*
 * Negative-button handler for the error dialog built in PlaybackErrorListener. It only dismisses
 * the dialog and leaves playback running.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final PlaybackErrorListener owner;
	
	CancelClickListener(PlaybackErrorListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
