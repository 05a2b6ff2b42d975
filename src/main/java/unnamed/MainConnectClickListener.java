/*
 * Handles the connect button. Without a connected device it opens the device dialog. When
 * connected, it opens the controller screen if lastChannelIndex is 0 or more. Otherwise it shows a
 * non-cancelable prompt to pick a channel, which closes itself after 2000 ms.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import galmevel.travel.ControllerActivity;
import galmevel.travel.MainActivity;
import galmevel.travel.R;

public final class MainConnectClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    public MainConnectClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!MainActivity.getMenuController(activity).isConnected())
            MainActivity.getMenuController(activity).showDeviceDialog(activity);
        else if (ControllerActivity.lastChannelIndex >= 0)
            activity.startActivity(new Intent(activity, ControllerActivity.class));
        else
            (new CustomDialog(activity, R.layout.dialog_prompt, (byte) 0))
                    .setMessage(activity.getString(R.string.choose_a_channel))
                    .setNotCancelable()
                    .setAutoDismiss(2000L)
                    .show();
    }
}
