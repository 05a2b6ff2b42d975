/*
 * Runs one queued GET through executeGet on a background thread. AsyncTask then hands the body and
 * request id to the manager's responseCallback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

final class UrlFetchTask extends AsyncTask {
    final AdNetworkManager manager;
    private NetworkResponse response;
    private String url;
    private int id;

    public UrlFetchTask(AdNetworkManager manager, String url, int id) {
        super();
        this.manager = manager;
        this.url = url;
        this.id = id;
    }

    /**
     * isImage true means text bodies skip ResponseDecoder.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        //后台线程中执行
        this.response = AdNetworkManager.executeGet(this.url, true);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        //UI线程中执行
        super.onPostExecute(((Void) result));
        if (this.manager.responseCallback != null) {
            // Any status other than 200, including -1 for an invalid URL or an I/O failure, is
            // reported with a null body, so the queue still moves on.
            if (this.response.statusCode != 200) {
                ResponseCallback callback = this.manager.responseCallback;
                int requestId = this.id;
                int statusCode = this.response.statusCode;
                callback.onResponse(null, requestId);
            } else {
                ResponseCallback callback = this.manager.responseCallback;
                byte[] body = this.response.body;
                int requestId = this.id;
                int statusCode = this.response.statusCode;
                callback.onResponse(body, requestId);
            }
        }
    }
}
