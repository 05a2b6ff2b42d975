/*
 * Moves AdNetworkManager's serial download queue forward. When a finished download's id matches
 * currentRequest, it notifies that request's listener. It then starts the next queued request, or
 * sets currentRequest to null so the next enqueue starts at once.
 */
package unnamed;

final class ResponseHandler implements ResponseCallback {
	/**
	 * 所属的NetworkManager实例
	 */
	final AdNetworkManager manager;

    ResponseHandler(AdNetworkManager manager) {
        this.manager = manager;
    }

	/**
	 * 执行下载操作请求NetworkManager实例里面的队列之后，调用此函数，再接着执行对队列的后续一步处理
	 */
	@Override
	public final void onResponse(byte[] value, int id) {
		// A response with any other id is ignored, so a download that is no longer current cannot
		// move the queue.
		if (manager.currentRequest != null && manager.currentRequest.id == id) {
			// 回调最前端的，当前的
			if (manager.currentRequest.listener != null) {
				manager.currentRequest.listener.onComplete(manager.currentRequest, value);
			}
			// 对空的或者已经下载请求过的检查
			synchronized (manager.queueLock) {
				if (manager.queue != null && manager.queue.size() > 0) {
					manager.currentRequest = (NetworkRequest) manager.queue.remove(0);
					manager.currentRequest.id = manager.allocateId();
					manager.download(manager.currentRequest.url, manager.currentRequest.id);
				} else {
					manager.currentRequest = null;
				}
			}
		}
	}
}
