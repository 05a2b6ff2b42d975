/*
 * Pairs a command with its sending device and its target device. create requires a command and a
 * source, and requires a target unless the command is a search. toString lists the fields on
 * separate lines, starting with the action name.
 */
package unnamed;

public final class Request {
	Device source;
	Device target;
	RemoteCommand action;
	
	public static Request create(RemoteCommand action, Device source, Device target) {
		if ( action == null ) {
			throw new IllegalArgumentException( "spccify an action" );
		} else {
			// A search has no target, and any target passed in is dropped.
			if ( action.action == "search" ) {
				target = null;
			} else {
				if ( target == null ) {
					throw new IllegalArgumentException( "must specify a target device" );
				}
			}
			if ( source == null ) {
				throw new IllegalArgumentException( "must specify a source device" );
			} else {
				Request request = new Request( action );
				request.target = target;
				request.source = source;
				return request;
			}	
		}
	}
	
	private Request(RemoteCommand action) {
		this.action = action;
	}
	
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append( this.action.action );
		// The source must have a connection, since its protocol name is printed.
		builder.append( "\ndevName " ).append( this.source.deviceName );
		builder.append( "\nconnection " ).append( this.source.connection.getTypeName() );
		if ( this.action.args != null ) {
			StringBuilder urls = new StringBuilder();
			boolean first = true;
			// The args are joined with commas, so ["a","b"] prints as a,b.
			for ( String url : this.action.args ) {
				if ( first ) {
					first = false;
				} else {
					urls.append( "," );
				}
				urls.append( url );
			}
			builder.append( "\nurls " ).append( urls.toString() );
		}
		if ( this.action.arg != null ) {
			// Type and value are appended back to back, with no separator.
			builder.append( "\nresponse " ).append( this.action.arg.type + this.action.arg.value );
		}
		// The flag keeps an unset intArg from printing as 0.
		if ( this.action.hasIntArg ) {
			builder.append( "\nintArg " ).append( this.action.intArg );
		}
		if ( this.action.strArg != null ) {
			builder.append( "\nstrArg " ).append( this.action.strArg );
		}
		if ( this.source.analyticsId != null ) {
			builder.append( "\nanalytics " ).append( this.source.analyticsId );
		}
		return builder.toString();
	}	
}
