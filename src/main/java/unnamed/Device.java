/*
 * A device reachable over a connection, with a connect status and a peer. An accepted connect
 * answer sets the status to connected, stores the peer and starts the heartbeat; disconnect resets
 * both. HeartbeatHandler reads the status, peer and connection to probe the peer, and anything the
 * peer sends resets its retry count. Two devices are equal when their names and connection
 * protocol names match.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class Device implements ConnectionOwner {
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_CONNECTING = 1;
	public static final int STATUS_CONNECTED = 2;
	public static final int TYPE_IP = 1;
	public static final int TYPE_BLUE_TOOTH = 2;
	protected Context context;
	public String deviceName;
	Connection connection;
	int status;
	/**
	 * Built from device information at construction; Request.toString appends it.
	 */
	String analyticsId;
	Device peer;
	protected boolean ready;
	private boolean enabled;
	HeartbeatHandler monitor;
	private boolean pendingConnect;
	
	public Device(Context context, String deviceName) {
		this.deviceName = deviceName;
		this.context = context;
		this.ready = false;
		this.enabled = true;
		this.monitor = new HeartbeatHandler(this);
		// Lets the body of connect run only once.
		this.pendingConnect = true;
		this.analyticsId = DeviceInfoCollector.buildRequestData( context );
	}
		
	public final void connect() {
		// The first call resets status and peer. If the device is ready, it then resumes a paused
		// connection and copies the paused flag into wasPaused. It throws when the connection is
		// disabled, and later calls do nothing.
		if ( this.pendingConnect ) {
			if ( this.pendingConnect ) {
				this.disconnect();
			}
			if ( this.ready ) {
				if ( !this.connection.enabled ) {
					throw new UnsupportedOperationException( "connection is disable." );
				} else {
					if ( this.connection.paused ) {
						this.connection.paused = false;
					}
					if ( this.connection.ready && this.connection.paused != this.connection.wasPaused ) {
						this.connection.wasPaused = this.connection.paused;
					}
				}
			}
			this.pendingConnect = false;
		}
	}
	
	@Override
	public boolean equals(Object o) {
		// Both devices need a connection, because their protocol names are compared.
		boolean equal = true;
		if ( this != o ) {
			if ( o instanceof Device ) {
				Device device = (Device)o;
				if ( device.deviceName.equals( this.deviceName ) && device.connection.getTypeName().equals( this.connection.getTypeName() ) ) {
					return equal;
				}
			}
			equal = false;
		}
		return equal;
	}
	
	/**
	 * What a device sent through this device's connection. An accepted connect (code 0) makes the
	 * sender this device's peer and starts the heartbeat; after that, anything the peer sends
	 * answers the heartbeat's probes.
	 */
	public void onReceive(RemoteCommand command, Device from) {
		if ( command.action == "connect_response" && command.arg != null && "0".equals( command.arg.value ) ) {
			this.status = STATUS_CONNECTED;
			this.peer = from;
			// Zeroing the count and replacing any queued check starts a single fresh probe cycle.
			this.monitor.retryCount = 0;
			this.monitor.removeMessages( HeartbeatHandler.CHECK_CONNECTION );
			this.monitor.sendEmptyMessage( HeartbeatHandler.CHECK_CONNECTION );
		} else if ( from.equals( this.peer ) ) {
			// A message from the current peer counts as an answer to the heartbeat's probe.
			this.monitor.retryCount = 0;
		}
	}

	public final boolean isReady() {
		return this.ready;
	}
	
	final void disconnect() {
		Log.i( "Device", "disconnect()" );
		// The heartbeat stops at its next tick, since the status is no longer connected.
		this.status = STATUS_IDLE;
		this.peer = null;		
	}
}
