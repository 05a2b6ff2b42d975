/*
 * Tracks connectivity broadcasts in the owner's connected flag and, on reconnection, wakes every
 * thread waiting on NetworkOwner.lock.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

final class NetworkStateReceiver extends BroadcastReceiver {
    final NetworkOwner owner;

    private NetworkStateReceiver(NetworkOwner owner) {
        this.owner = owner;
    }

    NetworkStateReceiver(NetworkOwner owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        // Broadcasts without extras leave the flag unchanged.
        if (null == extras) {
            return;
        }

        // On a connected network the no-connectivity extra is absent, so getBoolean returns false
        // and connected becomes true.
        owner.connected = !extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);

        // Notifying under the same monitor lets threads blocked in wait() resume once the network
        // is back.
        if (owner.connected && null != NetworkOwner.lock) {
            synchronized (NetworkOwner.lock) {
                NetworkOwner.lock.notifyAll();
            }
        }
    }
}
