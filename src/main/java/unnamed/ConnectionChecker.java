/*
 * Drops connected devices that have not been heard from for two minutes and tells the remove
 * listener of each. start posts the first check, and each check posts the next one two minutes
 * later. A check that finds the controller not ready neither runs nor reposts, which ends the
 * cycle.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ConnectionChecker extends Handler {
	DeviceController controller;
	
	ConnectionChecker(DeviceController controller) {
		this.controller = controller;
	}
	
	public final void start() {
		this.sendEmptyMessage( 1 );
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage( msg );
		if ( msg.what == 1 && this.controller.isReady() ) {
			Log.i( "Controller", "check connected device status" );
			// Clearing queued checks leaves only the one posted below, so repeated start calls do
			// not stack cycles.
			this.removeMessages( 1 );
			long currentTime = System.currentTimeMillis();
			for ( int i = 0; i < this.controller.connectedDevices.size(); i++ ) {
				// lastSeen is set when a connected device sends anything; for example, a device
				// last seen at 0 ms is dropped by a check at 130000 ms.
				if ( currentTime - ((DeviceEntry)this.controller.connectedDevices.get( i )).lastSeen > 120000L ) {
					DeviceEntry deletedEntry = (DeviceEntry)this.controller.connectedDevices.remove( i );
					// the next entry has moved to this index
					i--;
					if ( this.controller.removeListener != null ) {
						this.controller.removeListener.onDeviceRemoved( deletedEntry.device );
					}
				}
			}
			this.sendEmptyMessageDelayed( 1, 120000L );
		}
	}
}
