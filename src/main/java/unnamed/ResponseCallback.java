/*
 * Receives a finished download's body, null on failure, together with its request id.
 */
package unnamed;

public interface ResponseCallback {

	void onResponse(byte[] value, int id);
}
