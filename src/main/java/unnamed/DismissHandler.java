/*
 * Handler that dismisses its dialog when it receives message code 1, which CustomDialog.show()
 * posts after the auto-dismiss delay; other codes are ignored.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler
{
    private Dialog dialog;

    public DismissHandler(Dialog dialog)
	{
	    this.dialog = dialog;
	}

    @Override
    public final void handleMessage(Message message)
	{
	    super.handleMessage(message);
	    if((message.what == 1) && (this.dialog != null))
		{
		    this.dialog.dismiss();
		}
	}
}
