/*
 * Base for a link that carries requests to devices; each subclass names its protocol and writes
 * the request. send checks the state and then hands the request to a RequestTask, so write runs
 * off the caller's thread.
 */
package unnamed;

import java.io.IOException;

abstract class Connection {
	protected ConnectionOwner owner;
	boolean paused;
	boolean wasPaused;
	boolean enabled;
	boolean ready;
	
	public final void send(Request request) {
		if (!this.ready) {
			throw new IllegalStateException("connection is not ready ,it is closed");
		} else {
			// Only a search may have no target, the same rule Request.create keeps.
			if ( request == null || request.action.action != "search" && request.target == null ) {
				throw new IllegalArgumentException( new StringBuilder( "invalid parameter : " ).append( request == null ? null : request.toString() ).toString() );			
			} else {
				new RequestTask( this, (byte) 0 ).execute( new Request[]{ request } );
			}
		}
	}
	
	/**
	 * Device.equals compares this name, so two devices match only over links of the same protocol.
	 */
	public final String getTypeName() {
		return this.getProtocol();
	}
	
	public final void setOwner(ConnectionOwner owner) {
		this.owner = owner;
	}
	
	protected abstract String getProtocol();

	/**
	 * Puts a request on the wire. RequestTask calls it off the main thread.
	 */
	protected abstract void write(Request request) throws IOException;
}
