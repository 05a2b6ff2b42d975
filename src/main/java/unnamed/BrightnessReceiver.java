/*
 * Applies a screen brightness from a broadcast to the activity's window and stores it as text
 * under videoscreenbrightness in the shared key-value store.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import galmevel.MediaPlay.VideoActivity;

public final class BrightnessReceiver extends BroadcastReceiver {
	final VideoActivity activity;
	
	  public BrightnessReceiver(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra gives -1, which in window attributes means no brightness override, so
		// the system setting applies; that -1 is stored as well.
		float brightness = intent.getFloatExtra("screenbrightness", -1.0F);
    	WindowManager.LayoutParams params =  this.activity.getWindow().getAttributes();
    	params.screenBrightness = brightness;
    	 this.activity.getWindow().setAttributes(params);
    	if (KeyValueStore.getInstance().get("videoscreenbrightness") == null) { 
    		KeyValueStore.getInstance().put("videoscreenbrightness", String.valueOf(brightness));
    	} else {
    		KeyValueStore.getInstance().put("videoscreenbrightness", String.valueOf(brightness));
    	}
	}
}
