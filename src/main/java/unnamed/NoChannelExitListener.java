/*
 * Button handler for the dialog shown when the activity has no current channel; it dismisses the
 * dialog and finishes the task's activity.
 */
package unnamed;

import android.content.DialogInterface;

  final class NoChannelExitListener
  implements DialogInterface.OnClickListener
{
  
  final PlayPrepareTask task;
  
  NoChannelExitListener(PlayPrepareTask playpreparetask)
  {
this.task = playpreparetask;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    this.task.activity.finish();
  }
}
