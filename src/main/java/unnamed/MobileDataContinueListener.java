/*
 * Continue button of the mobile network warning: it only dismisses the dialog, so the activity
 * keeps running.
 */
package unnamed;

import android.content.DialogInterface;

final class MobileDataContinueListener
  implements DialogInterface.OnClickListener
{
	
	final NetworkChangeReceiver receiver;
	
  MobileDataContinueListener(NetworkChangeReceiver receiver)
  {
	  this.receiver = receiver;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
