/*
 * Runs HTTP traffic for the ad code in two ways: a serial queue of GET downloads whose results go
 * to listeners, and static blocking helpers for GET, POST, PUT and HEAD. enqueue adds a request to
 * the queue. If nothing is in flight, it also takes the head, gives it an id from allocateId and
 * starts a UrlFetchTask. That task reports back through responseCallback, a ResponseHandler that
 * notifies the request's listener and starts the next request. Every call ends in executeHttp,
 * which builds a fresh client and unzips gzip bodies, returning images as raw bytes and text
 * optionally passed through ResponseDecoder. Bulk-task bookkeeping lives here and is maintained by
 * BulkTaskListener under bulkLock.
 */
package unnamed;

import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class AdNetworkManager {
	
	/**
     * Http GET HttpMethod
     */
	public static final int METHOD_GET = 1;

	/**
	 * Http POST HttpMethod
	 */
	public static final int METHOD_POST = 2;
	/**
	 * Http PUT HttpMethod
	 */
	public static final int METHOD_PUT = 3;
	/**
	 * Http DELETE HttpMethod
	 */
	public static final int METHOD_DELETE = 4;
	/**
	 * Http HEAD HttpMethod
	 */
	public static final int METHOD_HEAD = 5;

	public DataStore store;
	/**
	 * Pending NetworkRequests in FIFO order, guarded by queueLock and created on the first
	 * enqueue.
	 */
	public ArrayList queue;
    public Object stateLock = new Object();
    ResponseCallback responseCallback;
    /**
     * The request whose download is in flight; null means the manager is idle, which is the
     * condition for enqueue to start a download at once.
     */
    NetworkRequest currentRequest;
    private BulkEventListener bulkListener;

    public ArrayList removedIds;
    public HashMap bulkTasks;
    /**
     * Bit n set means allocateId has handed out id n; only bits 0 to 31 are used.
     */
    private long idMask;
    long releasedMask;
    public Object queueLock;
    public Object bulkLock;
    /**
     * Id of the bulk task that BulkTaskListener last made current, -1 before any.
     */
    int bulkId;
    
    /**
     * When false, enqueue refuses every request and returns false.
     */
    public boolean enabled;
    public Object requestLock;
    /**
     * The download in flight, which shutdown cancels.
     */
    UrlFetchTask activeTask;

    public AdNetworkManager() {
        this.store = null;
        this.queue = null;
        this.responseCallback = new ResponseHandler(this);
        this.bulkListener = new BulkTaskListener(this);
        this.idMask = 0L;
        this.releasedMask = 0L;
        this.queueLock = new Object();
        this.bulkLock = new Object();
        this.bulkId = -1;
        this.enabled = true;
        this.requestLock = new Object();
    }

    /**
     * 清除releasedMask中指定编号对应的位
     */
    static void clearReleasedBit(AdNetworkManager manager, int id) {
        // For id 3, ~(1L << 3) has every bit set except bit 3, so only that bit is cleared; a long
        // shift uses only the low six bits, so ids above 63 wrap.
        manager.releasedMask &= ~(1L << id);
    }

    /**
     * 请求队列控制入口,接受外部的请求请求或下载文本.
     */
    public final boolean enqueue(NetworkRequest info) {
        // Returns false when the manager is disabled or the URL is null or empty. A request that
        // is not GET, or has no listener, still returns true but is never queued.
        boolean ret=false;
        synchronized (this.requestLock) {
            if(this.enabled){
                if (info.url == null || info.url.length() == 0) {
                    Log.w("NetworkManager", "invalid request");
                }else{
                    info.url = info.url.trim();
                    if (info.method == 1) {
                        if (info.listener != null) {
                            synchronized (this.queueLock) {
                                if (this.queue == null) {
                                    this.queue = new ArrayList();
                                }

                                this.queue.add(info);
                                // Only one download runs at a time; while one is in flight, the
                                // new request waits until ResponseHandler takes it after the
                                // current download finishes.
                                if (this.currentRequest == null && this.queue.size() > 0) {
                                    this.currentRequest = (NetworkRequest) this.queue.remove(0);
                                    // Ids are assigned when a request is dequeued, so each one
                                    // matches the id that its UrlFetchTask reports back.
                                    this.currentRequest.id = allocateId();
                                    this.download(this.currentRequest.url, this.currentRequest.id);
                                }
                            }
                        }
                    }
                    ret=true;
                }
            }
        }

        return ret;
    }

    final int allocateId() {
        int id;
        // Takes the lowest clear bit; for example, idMask 0b0111 yields 3 and becomes 0b1111.
        for (id = 0; id < 32; ++id) {
            if ((~this.idMask & 1L << id) != 0) {
                this.idMask |= 1L << id;
                break;
            }
        }
        // 超过32个url下载任务就从0重新从0下载
        if (id >= 32) {
            // After the wipe, the recursive call finds bit 0 clear and cannot recurse again. Bits
            // are never cleared one at a time, so ids cycle from 0 to 31.
            this.idMask = 0L;
            id = this.allocateId();
        }
        return id;
    }

    final void download(String url, int id) {
        final UrlFetchTask task = new UrlFetchTask(this, url, id);
        this.activeTask = task;
        task.execute(new Void[0]);
    }

    /**
     * Blocks until the request finishes or times out. Text comes back only for status 200, or 200
     * or 201 for POST. HEAD returns the status as text, for example "404", and DELETE or an
     * unknown method returns null.
     */
    public static String fetchString(NetworkRequest request) {
        String ret = null;
        if (request.method == METHOD_GET) {
            // isImage false means the text body is passed through ResponseDecoder.
            final NetworkResponse rep = AdNetworkManager.executeGet(request.url, false);
            if (rep.statusCode == 200 && rep.body != null) {
                ret = new String(rep.body);
            }
        } else if (request.method == METHOD_POST) {
            final NetworkResponse rep = AdNetworkManager.executePost(request);
            if ((rep.statusCode == 200 || rep.statusCode == 201) && rep.body != null) {
                ret = new String(rep.body);
            }
        } else if (request.method == METHOD_PUT) {
            final NetworkResponse rep = AdNetworkManager.executePut(request);
            if (rep.statusCode == 200 && rep.body != null) {
                ret = new String(rep.body);
            }
        } else if (request.method == METHOD_DELETE) {
            //其实这个不会直接执行
        } else if (request.method == METHOD_HEAD) {
            final HttpHead head = new HttpHead(request.url);
            ret = Integer.toString(AdNetworkManager.executeHttp(head, true).statusCode);
        }
        return ret;
    }

    static NetworkResponse executeGet(String url, boolean isImage) {
        final NetworkResponse rep = new NetworkResponse();
        // An invalid URL skips the network and returns statusCode -1 with a null body.
        if (URLUtil.isValidUrl(url)) {
            final HttpGet httpGet = new HttpGet(url);
            return executeHttp(httpGet, !isImage);
        }
        return rep;
    }

    private static NetworkResponse executePost(NetworkRequest request) {
        final NetworkResponse rep = new NetworkResponse();
        String tmpUrl = request.url;
        if (tmpUrl != null && tmpUrl.length() > 0) {
            tmpUrl = tmpUrl.trim();
        }
        HttpPost httpPost = null;
        try {
            // HttpPost throws IllegalArgumentException for a malformed URI, and that case returns
            // the empty response with statusCode -1.
            httpPost = new HttpPost(tmpUrl);
        } catch (IllegalArgumentException e) {

        }
        if (httpPost != null) {
            // Only POST honours the request's decode flag; PUT always returns the raw text.
            return executeHttp(httpPost, request.decode);
        }
        return rep;
    }

    private static NetworkResponse executePut(NetworkRequest request) {
        final NetworkResponse rep = new NetworkResponse();
        String tmpUrl = request.url;
        if (tmpUrl != null && tmpUrl.length() > 0) {
            tmpUrl = tmpUrl.trim();
        }
        HttpPut httpPut = null;
        try {
            httpPut = new HttpPut(tmpUrl);
        } catch (IllegalArgumentException e) {

        }
        if (httpPut != null) {
            return executeHttp(httpPut, false);
        }
        return rep;
    }

    private static NetworkResponse executeHttp(HttpUriRequest method, boolean decode) {
        String tag = "NetworkManager";
        NetworkResponse rep = new NetworkResponse();
        String userAgent = AdManager.getUserAgent();
        if (userAgent != null) {
            method.setHeader("User-Agent", userAgent);
        }
        method.addHeader("Accept-Encoding", "gzip, deflate");
        String result = null;
        String charset = "UTF-8";
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        HttpClient client = new DefaultHttpClient();
        final HttpParams par = client.getParams();
        // Connect and read timeouts are both 10 s, and expect-continue is off, so request bodies
        // are sent without waiting for a 100 response.
        HttpConnectionParams.setConnectionTimeout(par, 10000);
        HttpConnectionParams.setSoTimeout(par, 10000);
        client.getParams().setBooleanParameter("http.protocol.expect-continue", false);

        String line;
        try {
            HttpResponse response = client.execute(method);
            // The status is recorded before the body is read, so a failure while reading leaves
            // the real status with a null body.
            rep.statusCode = response.getStatusLine().getStatusCode();
            if (response != null) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    BufferedInputStream in = null;
                    Header[] header = response.getHeaders("Content-Encoding");
                    // Only the first Content-Encoding header is checked, and only the exact value
                    // gzip is unzipped.
                    if (header != null && header.length > 0 && header[0].getValue().equals("gzip")) {
                        GZIPInputStream gzin = new GZIPInputStream(entity.getContent());
                        in = new BufferedInputStream(gzin);
                    } else {
                        in = new BufferedInputStream(entity.getContent());
                    }

                    Header[] typeheader = response.getHeaders("Content-Type");
                    // An image/ content type returns the raw bytes, copied in 8 KB chunks, with no
                    // decoding whatever the decode flag says.
                    if(typeheader != null && typeheader.length > 0 && typeheader[0].getValue().contains("image/")){
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte [] buffer = new byte[8192];

                        int len = 0;
                        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        rep.body = baos.toByteArray();
                        baos.close();
                        in.close();
                        return rep;
                    }
                    reader = new BufferedReader(new InputStreamReader(in, charset), 8192);
                    // readLine drops line terminators, so a body "a\nb" comes back as "ab".
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    if (decode) {
                        result = ResponseDecoder.decode(sb.toString());
                    } else {
                        result = sb.toString();
                    }

                    // A null or empty result leaves body null even when statusCode is 200, which
                    // is why callers test both.
                    if (result == null || result.length() <= 0) {
                        return rep;
                    }

                    rep.body = result.getBytes();
                    return rep;
                }
            }
        } catch (ClientProtocolException e) {
            // Errors are only logged; the caller gets whatever status was set so far (-1 if no
            // response arrived) and a null body.
            Log.e(tag, "ClientProtocolException error:" + e);
        } catch (IOException e) {
            Log.e(tag, "httpRequest IO errror:" + e.getMessage());
        } catch (IllegalArgumentException e) {

        } finally {
            // The client serves this call alone: shutting it down closes its connection.
            client.getConnectionManager().shutdown();
        }
        return rep;
    }
}
