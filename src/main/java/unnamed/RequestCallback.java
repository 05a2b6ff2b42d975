package unnamed;

/**
 * 用于接收载入Model层的处理结果。
 *
 */
public interface RequestCallback {

	/**
	 * 当Model层数据处理完成之后，将调用此方法
	 */
	void onComplete(NetworkRequest request, byte[] value);
}
