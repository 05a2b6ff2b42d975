package unnamed;

/**
 * Told of each answer a connected device sends: the accepted connect ("connect_response" with
 * code 0) and the "*_response" answers that carry the device's state.
 */
public interface StatusListener {

	void onStatus(Device device, RemoteCommand answer);
}
