/*
 * Dialog button handler that only dismisses its dialog and leaves the activity running.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	  final VideoActivity activity;

	  public DismissClickListener(VideoActivity activity) {
	    this.activity = activity;
	  }

	  @Override
	  public final void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	  }
	}
