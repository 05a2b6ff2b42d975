package galmevel.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the EPG refresh alarm ("refreshEpgObj") of an EpgUpdateManager and asks its
 * refreshHandler for a refresh.
 */
public final class EpgRefreshReceiver extends BroadcastReceiver
{
    private final EpgUpdateManager manager;

    EpgRefreshReceiver(EpgUpdateManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        manager.refreshHandler.sendEmptyMessage(1);
    }
}
