/*
 * Button handler for the dialog shown when a prepared channel has no playable URL; it dismisses
 * the dialog and finishes the task's activity.
 */
package unnamed;

import android.content.DialogInterface;

  final class MissingUrlExitListener
  implements DialogInterface.OnClickListener
{ 
  final PlayPrepareTask task;
  
  MissingUrlExitListener(PlayPrepareTask playpreparetask)
  {
this.task = playpreparetask;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    this.task.activity.finish();
  }
}
