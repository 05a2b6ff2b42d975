/*
 * Refreshes the main menu. When no device is connected, it hides the right button and resets the
 * connect button's background; when connected, it changes nothing.
 */
package unnamed;

import android.view.View;

import galmevel.travel.MainActivity;
import galmevel.travel.R;

public final class MenuRefreshRunnable implements Runnable {
    final MainActivity activity;

    public MenuRefreshRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!MainActivity.getMenuController(activity).isConnected()) {
            MainActivity.getRightButton(activity).setVisibility(View.GONE);
            MainActivity.getConnectButton(activity).setBackgroundResource(R.drawable.selector_menu_connect);
        }
    }
}
