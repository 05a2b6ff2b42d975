package unnamed;

/** A network refused a request; code is its error code (ApiRequestTask maps it to a message). */
public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public RequestException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
