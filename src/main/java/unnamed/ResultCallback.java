/*
 * Receives from ApiRequestTask the apiType, status code and a possibly null message.
 */
package unnamed;

public interface ResultCallback {
	void onResult(int api, int code, String msg);
}
