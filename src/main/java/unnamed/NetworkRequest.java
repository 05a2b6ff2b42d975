/*
 * Holds one HTTP request: its URL, a method code (default 1, GET), the listener, an id that
 * AdNetworkManager sets when it dequeues the request, a caller tag, and whether the text body is
 * decoded.
 */
package unnamed;

/**
 * 网络请求的描述。
 *
 */
public final class NetworkRequest {
    /**
     * 请求的地址
     */
    public String url;
    /**
     * 当请求成功后，调用的回调函数
     */
    RequestCallback listener;
    /**
     * 当前正在执行的请求编号
     */
    int id;
    /**
     * 保留字段
     */
    Object tag;
    private int state;
    /**
     * 是否需要解密 默认需要
     */
    boolean decode = true;
    /**
     * Http Method
     */
    int method;


    public NetworkRequest(String url, RequestCallback listener) {
        super();
        this.method = 1;
        this.url = url;
        this.state = -1;
        this.listener = listener;
    }

    public NetworkRequest() {
        super();
        this.url = null;
        this.method = 1;
        this.state = -1;
    }

    /**
     * Unlike the other constructors, this one leaves state at 0.
     */
    public NetworkRequest(byte unused) {
        super();
        this.method = 1;
        this.url = null;
    }

}
