package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeviceController extends Device implements ActionCallback {
	public SearchListener searchListener;
	public StatusListener statusListener;
	public DeviceRemovedListener removeListener;
	public ConnectErrorListener errorListener;
	ArrayList connectedDevices = new ArrayList();
	private ArrayList searchResults = new ArrayList();
	private ConnectionChecker statusChecker;
	
	/**
	 * The status checker starts after connect(), and keeps rescheduling only while isReady() is
	 * true.
	 */
	public DeviceController( Context context, String name ) {
		super( context, name );
		// This phone's link to the TVs; the device is ready once it is open.
		this.connection = new IpConnection( context );
		this.ready = this.connection.ready;
		this.monitor.callback = this;
		this.connect();
		statusChecker = new ConnectionChecker( this );
		statusChecker.start();
	}
	
	/**
	 * Returns a fresh array, so callers can change it without touching the list.
	 */
	public final Device[] getSearchResults() {
		int size = searchResults.size();
		Device[] devices = new Device[ size ];
		for ( int i = 0; i < size; i++ ) {
			devices[ i ] = (Device)searchResults.get( i );	
		}
		return devices;
	}
	
	public final Device[] getConnectedDevices() {
		int size = connectedDevices.size();
		Device[] devices = new Device[ size ];
		for ( int i = 0; i < size; i++ ) {
			devices[ i ] = ((DeviceEntry)connectedDevices.get( i )).device;	
		}
		return devices;
	}
	
	public final void dispatch(RemoteCommand command, Device target) {
		if ( !this.isReady() ) {
			throw new IllegalStateException( "the device is not ready." );
		} else {
			// A search takes ownership of the connection and drops every current connection before
			// the search request goes out.
			if ( command.action.equals( "search" ) ) {
				this.connection.setOwner( this );
				this.searchResults.clear();
				this.disconnectAll();
				this.connection.send( Request.create( command, this, null ) );
			} else {
				// The local entry is removed and the listener is told before the disconnect
				// request is sent. The request is sent even if no entry matched.
				if ( command.action == "disconnect" ) {
					Iterator iterator = this.connectedDevices.iterator();
					DeviceEntry entry;
					while ( true ) {
						if (iterator.hasNext()) {
							entry = (DeviceEntry)iterator.next();
							if (!entry.device.equals(target)) continue;
						} else {
							entry = null;
						}
						break;
					}
					// Without a match, entry is null and nothing is removed, so the listener is
					// not called.
					if ( this.connectedDevices.remove( entry ) ) {
						if ( this.removeListener != null ) {
							this.removeListener.onDeviceRemoved( target );	
						}
					}
					// The heartbeat stops probing a peer this phone leaves.
					if ( target.equals( this.peer ) ) {
						this.disconnect();
					}
				}
				this.connection.send( Request.create( command, this, target ) );
			}	
		}
	}
	
	/**
	 * What a device sent. A search answer lists the device once. A connect answer with code 0
	 * adds the device to the connected ones; another code goes to the error listener. Any other
	 * answer counts only from a connected device: it marks the device as seen and goes to the
	 * status listener, as the accepted connect does.
	 */
	@Override
	public final void onReceive( RemoteCommand command, Device from ) {
		super.onReceive( command, from );
		if ( command.action == "rearch_response" ) {
			if ( !this.searchResults.contains( from ) ) {
				this.searchResults.add( from );
			}
			return;
		}
		DeviceEntry found = null;
		for ( Object item : this.connectedDevices ) {
			if ( ((DeviceEntry)item).device.equals( from ) ) {
				found = (DeviceEntry)item;
			}
		}
		if ( command.action == "connect_response" ) {
			int code = command.arg == null ? -1 : Integer.parseInt( command.arg.value );
			if ( code != 0 ) {
				if ( this.errorListener != null ) {
					this.errorListener.onError( from, code );
				}
				return;
			}
			if ( found == null ) {
				found = new DeviceEntry();
				found.device = from;
				this.connectedDevices.add( found );
			}
		}
		if ( found != null ) {
			found.lastSeen = System.currentTimeMillis();
			if ( this.statusListener != null ) {
				this.statusListener.onStatus( from, command );
			}
		}
	}

	/**
	 * The heartbeat's "disconnect": the peer left its probes unanswered, so the connected devices
	 * are dropped and the remove listener is told of each.
	 */
	public final void onAction( RemoteCommand command ) {
		if ( command.action == "disconnect" ) {
			while ( !this.connectedDevices.isEmpty() ) {
				DeviceEntry entry = (DeviceEntry)this.connectedDevices.remove( 0 );
				if ( this.removeListener != null ) {
					this.removeListener.onDeviceRemoved( entry.device );
				}
			}
		}
	}

	private void disconnectAll() {
		if ( this.connectedDevices != null ) {
			Iterator iterator = this.connectedDevices.iterator();
			DeviceEntry entry;
			// The update clause runs after each body, so every entry gets exactly one disconnect
			// request before the list is cleared.
			for ( ; iterator.hasNext(); this.connection.send( Request.create( RemoteCommand.fromAction( "disconnect" ), this, entry.device ) ) ) {
				entry = (DeviceEntry)iterator.next();
			}
			this.connectedDevices.clear();
		}
	}
}
