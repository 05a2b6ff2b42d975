/*
 * Positive-button handler of the error dialog built in PlaybackErrorListener. It dismisses the
 * dialog first and then stops playback on the owner's view.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.GalmevelVideoView;

final class PlaybackErrorBackListener implements DialogInterface.OnClickListener {
	
	final PlaybackErrorListener owner;
	
	PlaybackErrorBackListener(PlaybackErrorListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GalmevelVideoView.stopPlayback(owner.view);
	}

}
