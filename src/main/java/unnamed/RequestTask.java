/*
 * Writes one request through a connection on a background thread. A failed write is only logged,
 * and nothing reports it back to the sender.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

final class RequestTask extends AsyncTask {
	final Connection connection;
	
	private RequestTask(Connection connection) {
		super();
		this.connection = connection;	
	}
	
	/**
	 * The byte argument only selects this constructor.
	 */
	RequestTask(Connection connection, byte unused) {
		this( connection );
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			connection.write( (Request)params[ 0 ] );
		} catch ( IOException e ) {
			Log.w( "Connection", "send failed: " + e );
		}
		return null;
	}
}
