/*
 * Signals a failed ad fetch; AdClient passes null when no reply came and the reply text when CODE
 * was not SUCCESS.
 */
package unnamed;

/**
 * 广告返回消息异常
 */
public final class AdException extends Exception {

	private String message;

	public static final int ERRORCODE_SUCCESS = 0;

	/**
	 * 取数据失败
	 */
	public static final int ERRORCODE_REQUESTFAIL = -1;

	/**
	 * 未取到接口
	 */
	public static final int ERRORCODE_NOINTERFACE = 50;

	/**
	 * 无广告数据
	 */
	public static final int ERRORCODE_NODATA = 102;

	public AdException(String msg) {
		super(msg);
		this.message = msg;
	}
}
