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
	public final void onReceive(Context paramContext, Intent paramIntent) {
		// The value is -1 when the extra is missing. A negative screenBrightness lets the window
		// follow the system setting.
		float f = paramIntent.getFloatExtra("screenbrightness", -1.0F);
    	WindowManager.LayoutParams localLayoutParams =  this.activity.getWindow().getAttributes();
    	localLayoutParams.screenBrightness = f;
    	 this.activity.getWindow().setAttributes(localLayoutParams);
    	// The value is stored as text. It is added on first use and updated afterwards, so the key
    	// exists once.
    	if (KeyValueStore.getInstance().get("videoscreenbrightness") == null) { 
    		KeyValueStore.getInstance().put("videoscreenbrightness", String.valueOf(f));
    	} else {
    		KeyValueStore.getInstance().put("videoscreenbrightness", String.valueOf(f));
    	}
	}
}
