/*
 * Exit button of the mobile network warning: dismisses the dialog, releases the activity's
 * resources, stops playback and finishes the activity. Resources are released before playback
 * stops here, the reverse of the back button's order.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

final class MobileNetworkExitListener
  implements DialogInterface.OnClickListener
{
	
	final NetworkChangeReceiver receiver;
	
  MobileNetworkExitListener(NetworkChangeReceiver receiver)
  {
	  this.receiver = receiver;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	    VideoActivity.releaseResources(this.receiver.activity);
	    VideoActivity.stopPlayback(this.receiver.activity);
	    this.receiver.activity.finish();
	  }
}
