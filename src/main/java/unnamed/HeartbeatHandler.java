/*
 * Probes the device's peer every 30 seconds while the device is connected. Device.onReceive starts
 * the cycle and zeroes retryCount whenever the peer answers.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class HeartbeatHandler extends Handler {
	public static final int CHECK_CONNECTION = 1;
	ActionCallback callback;
	private Device device;
	int retryCount;
	
	public HeartbeatHandler(Device device) {
		this.device = device;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage( msg );
		switch ( msg.what ) {
			case CHECK_CONNECTION :
				// Once the status leaves connected or the peer is gone, nothing is reposted and
				// the cycle ends.
				if ( this.device.status == Device.STATUS_CONNECTED && this.device.peer != null ) {
					// With no answers, probes 1 to 4 go out at 0, 30, 60 and 90 s. At 120 s the
					// count is 4, so the device disconnects and the callback is told.
					if ( this.retryCount > 3 ) {
						this.device.disconnect();
						if ( this.callback != null ) {
							this.callback.onAction( RemoteCommand.fromAction( "disconnect" ) );
						}
					} else {
						this.retryCount++;
						Log.i( "Device", new StringBuilder( "check connection status. " ).append( this.retryCount ).toString() );
						this.device.connection.send( Request.create( RemoteCommand.fromAction( "check_connection" ), this.device, this.device.peer ) );
						this.sendEmptyMessageDelayed( CHECK_CONNECTION, 30000L );				
					}
				}
		}		
	}
}
