/*
 * Callback for a finished category load; it receives the controller's adapter, which may be null.
 */
package unnamed;

public interface LoadListener {
	
	void onLoaded(DataAdapter adapter);
}
