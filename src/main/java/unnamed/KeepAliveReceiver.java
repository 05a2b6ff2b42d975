/*
 * Handles the periodic keep-alive broadcast scheduled by StatisticsManager by storing a
 * "custom_event" record stamped with the current time.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class KeepAliveReceiver extends BroadcastReceiver {

    final StatisticsManager manager;

    private KeepAliveReceiver(StatisticsManager manager) {
        this.manager = manager;
    }

    KeepAliveReceiver(StatisticsManager manager, byte unused) {
        this(manager);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        /* 上报保活事件后将referer设为保活事件id */
        manager.sendRecord("custom_event", manager.buildKeepAliveAttributes(DataUtils.nowString()));
        // This runs after the record is built, so the keep-alive record still carries the previous
        // referer.
        manager.setReferer("pushengine_keepalive");
    }
}
