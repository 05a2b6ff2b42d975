package unnamed;

/** A request of HttpHelper failed; the message is the answer's body or the failure. */
public final class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}
}
