package unnamed;

/**
 * Told when a device refuses a connect: the code its "connect_response" carries (2: it is already
 * connected to another controller).
 */
public interface ConnectErrorListener {

	void onError(Device device, int code);
}
