package unnamed;

import android.os.Handler;
import android.os.Message;

import galmevel.manager.EpgUpdateManager;

/**
 * Runs the EPG refreshes of an EpgUpdateManager. Message 1 asks for a refresh: unless one is
 * already running, an EpgUpdateTask is started on its own thread. Message 2 tells that a refresh
 * has finished; the merged data is then already in the manager's epgJson.
 */
public final class EpgRefreshHandler extends Handler
{
    private final EpgUpdateManager manager;

    public EpgRefreshHandler(EpgUpdateManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what) {
        case 1:
            if (!manager.refreshing) {
                manager.refreshing = true;
                manager.lastRequestTime = System.currentTimeMillis();
                new Thread(new EpgUpdateTask(manager)).start();
            }
            break;
        case 2:
        default:
            break;
        }
    }
}
