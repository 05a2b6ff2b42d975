package unnamed;

import android.content.DialogInterface;

/**
 * Continues on mobile data by closing the warning. dialogShown stays true, so the warning does not
 * return.
 */
final class CancelClickListener2
  implements DialogInterface.OnClickListener
{
	
	final NetworkChangeReceiver receiver;
	
  CancelClickListener2(NetworkChangeReceiver receiver)
  {
	  this.receiver = receiver;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
  }
}
