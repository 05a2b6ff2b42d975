package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeviceController extends Device {
	public SearchListener searchListener;
	public StatusListener statusListener;
	public DeviceRemovedListener removeListener;
	public ErrorListener3 errorListener;
	ArrayList connectedDevices;
	private ArrayList searchResults;
	private ConnectionChecker statusChecker;
	
	/**
	 * The status checker starts after connect(), and keeps rescheduling only while isReady() is
	 * true.
	 */
	public DeviceController( Context context, String name ) {
		super( context, name );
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
	
	public final void dispatch(Command command, Device target) {
		if ( !this.isReady() ) {
			throw new IllegalStateException( "the device is not ready." );
		} else {
			// A search takes ownership of the connection and drops every current connection before
			// the search request goes out.
			if ( command.action.equals( "search" ) ) {
				this.connection.setOwner( this );
				this.searchResults.clear();
				this.disconnectAll();
				this.connection.send( Request.create( command, this, (Device)null ) );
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
				}
				this.connection.send( Request.create( command, this, target ) );
			}	
		}
	}
	
	private void disconnectAll() {
		if ( this.connectedDevices != null ) {
			Iterator iterator = this.connectedDevices.iterator();
			DeviceEntry entry;
			// The update clause runs after each body, so every entry gets exactly one disconnect
			// request before the list is cleared.
			for ( ; iterator.hasNext(); this.connection.send( Request.create( Command.fromAction( "disconnect" ), this, entry.device ) ) ) {
				entry = (DeviceEntry)iterator.next();
			}
			this.connectedDevices.clear();
		}
	}
}
