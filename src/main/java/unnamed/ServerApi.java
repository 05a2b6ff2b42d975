/*
 * Builds and sends the app's server requests and turns the replies into JSON. There are two
 * styles. Action requests with positional parameters go through HttpSender.sendRequest to the
 * passport, CMS or blog endpoints from ApiUrls. Query-string requests go to resolved channel,
 * programme and video-link URLs that carry the session's app key. Return values differ by method:
 * parsed JSON or null, the raw body string, or, for the user-info, URL-list and post methods, the
 * request object itself when no reply arrives. No method retries, and JSON failures are swallowed
 * after at most a stack trace.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端接口请求
 */
public final class ServerApi {

    /*
     * 获取testUrl
     */
    public static JSONObject getTestUrl(int programId, int seconds, int captureTime, String type, HttpSender sender) {
        // Every request here is a JSON object with the action name under "a" and a positional
        // array under "p". The server reads the params by position, so the put order must not
        // change. Returns null when the sender is null, when no response comes back, or when the
        // body is not JSON.
        JSONObject result = null;
        JSONObject req = new JSONObject();
        JSONArray params = new JSONArray();
        try {
            // The order is program id, seconds, capture time, type.
            params.put(programId);
            params.put(seconds);
            params.put(captureTime);
            params.put(type);

            req.put("a", "getTestUrl");
            req.put("p", params);

            String url = ApiUrls.getPassportApi();
            HttpRequest passportReq = new HttpRequest(url, 2);

            String response = null;
            if (sender != null) {
                // The sender only gates the call. sendRequest is static and the sender itself is
                // never passed to it.
                response = HttpSender.sendRequest(passportReq, req, false);
            }

            if (response != null) {
                result = new JSONObject(response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /*
     * 获取videoUrl
     */
    public static JSONObject getVideoUrl(int programId, int start, int end, int timeOut, long captureTime, String type,
            String adChannel, HttpSender sender) {
        JSONObject result = null;
        JSONObject req = new JSONObject();
        JSONArray params = new JSONArray();
        try {

            req.put("a", "getVideoUrl");

            // Eight positions: id, a fixed 0, start, end, timeout, captureTime as a long, type and
            // adChannel. The fixed 0 keeps the later values at the positions the server reads.
            params.put(programId);
            params.put(0);
            params.put(start);
            params.put(end);
            params.put(timeOut);
            params.put(captureTime);
            params.put(type);
            params.put(adChannel);

            req.put("p", params);

            String url = ApiUrls.getPassportApi();
            HttpRequest passportReq = new HttpRequest(url, 2);

            String response = null;
            if (sender != null) {
                response = HttpSender.sendRequest(passportReq, req, false);
            }

            // A parse failure here is swallowed silently, with no stack trace, and null is
            // returned.
            if (response != null) {
                result = new JSONObject(response);
            }

        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * 获取VideoTickets
     */
    public static JSONObject getVideoTickets(int programId, int start, int end, String type, int timeOut, HttpSender sender) {
        JSONObject result = null;
        JSONObject req = new JSONObject();
        JSONArray params = new JSONArray();

        try {
            req.put("a", "getVideoTickets");

            // The order is id, start, end, type, timeout. The type comes before the timeout here,
            // unlike getTestUrl's layout, so positions cannot be copied between these requests.
            params.put(programId);
            params.put(start);
            params.put(end);
            params.put(type);
            params.put(timeOut);

            req.put("p", params);

            HttpRequest passportReq = new HttpRequest(ApiUrls.getPassportApi(), 2);

            String response = null;
            if (sender != null) {
                response = HttpSender.sendRequest(passportReq, req, false);
            }

            if (response != null) {
                result = new JSONObject(response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取视频价格
     */
    public static JSONObject getVideoPrice(int start, int end, int timeOut, HttpSender sender) {
        JSONObject result = null;
        JSONObject req = new JSONObject();
        JSONArray params = new JSONArray();

        try {
            req.put("a", "getVideoPrice");
            params.put(start);
            params.put(end);
            params.put(timeOut);

            req.put("p", params);

            // Despite the variable name, this request goes to the CMS endpoint, as do the EPG and
            // share-info requests.
            HttpRequest passportReq = new HttpRequest(ApiUrls.getCmsApi(), 2);

            String response = null;
            if (sender != null) {
                response = HttpSender.sendRequest(passportReq, req, false);
            }

            if (response != null) {
                result = new JSONObject(response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取频道的EPG信息
     */
    public static String getCurrentEpg(int count, HttpSender sender) {
        JSONObject reqJson = new JSONObject();
        JSONArray params = new JSONArray();
        String response = null;

        try {
            reqJson.put("a", "getCurrentEpg");
            // The caller's int fills position 0 and the constant 2 fills position 1;
            // DeviceUtils.getDataObject forwards its int here.
            params.put(count);
            params.put(2);

            reqJson.put("p", params);

            // Returns the raw body unparsed, so callers parse it themselves. Returns null when the
            // sender is null or nothing comes back.
            HttpRequest req = new HttpRequest(ApiUrls.getCmsApi(), 2);
            if (sender != null) {
                response = HttpSender.sendRequest(req, reqJson, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 获取视频分享信息
     */
    public static String getVideoWeiboInfo(int videoId, int timeout, HttpSender sender) {
        JSONObject reqJson = new JSONObject();
        JSONArray params = new JSONArray();
        String response = null;

        try {
            reqJson.put("a", "getVideoWeiboInfo");
            params.put(videoId);
            params.put(timeout);

            reqJson.put("p", params);

            // Returns the raw body like getCurrentEpg; DeviceUtils.getShareInfo parses it and
            // reads its DATA object.
            HttpRequest req = new HttpRequest(ApiUrls.getCmsApi(), 2);
            if (sender != null) {
                response = HttpSender.sendRequest(req, reqJson, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 用户信息；无响应时返回请求对象
     */
    public static JSONObject getUserInfo(HttpSender sender, String softVer, String appVer, String userToken, int timeout,
            String hostAdd, String inetType, String appId) {
        JSONObject reqJson = new JSONObject();
        JSONArray params = new JSONArray();
        // The result starts as the request object. With no sender, no response or a bad body, the
        // caller gets back the request it built, not null.
        JSONObject result = reqJson;

        try {
            reqJson.put("a", "userInfo");
            // Seven positions, in the order software version, app version, token, timeout, host,
            // network type and app id.
            params.put(softVer);
            params.put(appVer);
            params.put(userToken);
            params.put(timeout);
            params.put(hostAdd);
            params.put(inetType);
            params.put(appId);
            reqJson.put("p", params);

            HttpRequest req = new HttpRequest(ApiUrls.getBlogApi(), 2);
            String response = null;
            if (sender != null) {
                response = HttpSender.sendRequest(req, reqJson, false);
            }

            if (response != null) {
                result = new JSONObject(response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取服务端URL；无响应时返回请求对象
     */
    public static JSONObject getAllUrls(int loginState, int timeout, HttpSender sender) {
        JSONObject reqJson = new JSONObject();
        JSONArray params = new JSONArray();
        JSONObject res = reqJson;

        try {
            reqJson.put("a", "getAllUrls");
            params.put(loginState);
            params.put(timeout);
            reqJson.put("p", params);

            HttpRequest req = new HttpRequest(ApiUrls.getPassportApi(), 2);
            String response = null;
            if (sender != null) {
                response = HttpSender.sendRequest(req, reqJson, false);
            }

            // Callers must tell a real reply from the echoed request by its content. DeviceUtils
            // checks for a CODE key, which the request object lacks.
            if (response != null) {
                res = new JSONObject(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 添加Post；无响应时返回请求对象
     */
    public static JSONObject addPost(HttpSender sender, String userToken, String appId, String topicType, String topicId,
            String parentId, String topicUser, String price, String msgType, int timeout, String host, String tail) {
        JSONObject reqJson = new JSONObject();
        JSONArray params = new JSONArray();
        JSONObject result = reqJson;

        try {
            reqJson.put("a", "addPost");
            // Eleven positions, all strings except the timeout at zero-based position 8; inserting
            // a parameter would shift every later one.
            params.put(userToken);
            params.put(appId);
            params.put(topicType);
            params.put(topicId);
            params.put(parentId);
            params.put(topicUser);
            params.put(price);
            params.put(msgType);
            params.put(timeout);
            params.put(host);
            params.put(tail);

            reqJson.put("p", params);

            HttpRequest req = new HttpRequest(ApiUrls.getBlogApi(), 2);
            String response = null;
            if (sender != null) {
                response = HttpSender.sendRequest(req, reqJson, false);
            }

            if (response != null) {
                result = new JSONObject(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 视频裁剪；无响应时返回请求对象
     */
    public static JSONObject cutVideo(String videoUrl, JSONArray ranges, HttpSender sender) {
        JSONObject reqJson = null;
        // A null or empty URL returns null without sending any request.
        if (videoUrl == null || videoUrl.length() == 0) {
            return reqJson;
        }

        reqJson = new JSONObject();
        JSONArray params = new JSONArray();
        JSONObject result = reqJson;

        try {
            // Everything from the first '?' on is dropped, so "v/a.mp4?t=1" is sent as "v/a.mp4";
            // a URL with no '?' is sent unchanged.
            int paramIndex = videoUrl.indexOf('?');
            String requestUrl = videoUrl;
            if (paramIndex != -1) {
                requestUrl = videoUrl.substring(0, paramIndex);
            }

            reqJson.put("a", "cutVideo");
            params.put(requestUrl);
            reqJson.put("p", params);
            // ranges is added after params was already placed under "p". It still goes out, as
            // position 1, because "p" holds that same array object.
            if (ranges != null) {
                params.put(ranges);
            }

            HttpRequest req = new HttpRequest(ApiUrls.getBlogApi(), 2);
            String response = null;
            if (sender != null) {
                response = HttpSender.sendRequest(req, reqJson, false);
            }

            if (response != null) {
                result = new JSONObject(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other methods that echo the request, a JSON failure here returns null
            // instead of the request.
            result = null;
        }

        return result;
    }

    /**
     * 解析图片列表
     */
    public static ImageInfo parseImageList(String responseString) {
        ImageInfo ret = null;

        try {
            JSONObject json = new JSONObject(responseString);
            ret = new ImageInfo();
            // Both counts must be positive, otherwise null is returned. The list must hold at
            // least imageCount numbers: imageCount 3 with two entries throws on index 2 and gives
            // null, and extra entries are ignored. Input that is not JSON or lacks a key also
            // gives null.
            ret.imageCount = json.getInt("imageCount");
            ret.imageLen = json.getInt("imageLen");

            if (ret.imageCount <= 0 || ret.imageLen <= 0) {
                return null;
            }

            JSONArray imageList = json.getJSONArray("imageList");
            ret.imageList = new long[ret.imageCount];

            for (int i = 0; i != ret.imageCount; ++i) {
                ret.imageList[i] = imageList.getLong(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * 获取视频链接
     */
    public static JSONObject getVideoLinks(int videoId, HttpSender sender) {
        JSONObject result = null;

        String url = ApiUrls.resolveApiUrl(ApiUrls.getChannelsUrl());
        StringBuilder sb = new StringBuilder(url);
        // For id 42 and app key k the URL ends in "/42/links?appKey=k". With no session the key is
        // null, and StringBuilder appends the text "null".
        sb.append("/").append(videoId).append("/links?appKey=").append(getAppKey());

        HttpRequest req = new HttpRequest(sb.toString(), 1);
        String response = null;
        if (sender != null) {
            // This style sends no body and passes true, while the action requests pass a body and
            // false.
            response = HttpSender.sendRequest(req, null, true);
        }

        if (response != null) {
            try {
                result = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * 获取带签名的视频链接
     */
    public static JSONObject getSignedVideoLinks(Channel requestParams, HttpSender sender) {
        JSONObject result = null;

        String url = ApiUrls.resolveApiUrl(ApiUrls.getChannelsJsonUrl());
        StringBuilder sb = new StringBuilder(url);
        // requestParams must be non-null, because its id is read without a check.
        sb.append("/").append(requestParams.id).append("/links?appKey=").append(getAppKey());

        HashMap extras = SdkEnvironment.getExtras();
        // The signed value is appended only when the channel names a key and the SDK extras
        // contain it; it is appended as stored, with no URL encoding here.
        if (requestParams.signedRequestKey != null && extras != null
                && extras.containsKey(requestParams.signedRequestKey)) {
            String signed = (String) extras.get(requestParams.signedRequestKey);
            sb.append("&signedRequest=").append(signed);
        }

        HttpRequest req = new HttpRequest(sb.toString(), 1);
        NetworkResponse response = null;
        if (sender != null) {
            // execute is used instead of sendRequest because the status code decides the result.
            response = HttpSender.execute(req);
        }

        if (response != null) {

            // A 400 hands off to SdkEnvironment.handleBadRequest and returns null, and a 200
            // parses the body. Any other status, or no response, gives null.
            if (HttpURLConnection.HTTP_BAD_REQUEST == response.statusCode) {
                SdkEnvironment.handleBadRequest();
                return null;
            } else if (HttpURLConnection.HTTP_OK == response.statusCode) {
                // new String(byte[]) decodes the body with the platform's default charset.
                String temp = new String(response.body);
                try {
                    result = new JSONObject(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 获取带签名的节目链接
     */
    public static JSONObject getAltSignedVideoLinks(Channel requestParams, HttpSender sender) {
        JSONObject result = null;

        // Same flow as getSignedVideoLinks, including the 400 handling, but against the programmes
        // URL instead of the channels JSON URL.
        String url = ApiUrls.resolveApiUrl(ApiUrls.getProgrammesUrl());
        StringBuilder sb = new StringBuilder(url);
        sb.append("/").append(requestParams.id).append("/links?appKey=").append(getAppKey());

        HashMap extras = SdkEnvironment.getExtras();
        if (requestParams.signedRequestKey != null && extras != null
                && extras.containsKey(requestParams.signedRequestKey)) {
            String signed = (String) extras.get(requestParams.signedRequestKey);
            sb.append("&signedRequest=").append(signed);
        }

        HttpRequest req = new HttpRequest(sb.toString(), 1);
        NetworkResponse response = null;
        if (sender != null) {
            response = HttpSender.execute(req);
        }

        if (response != null) {

            if (HttpURLConnection.HTTP_BAD_REQUEST == response.statusCode) {
                SdkEnvironment.handleBadRequest();
                return null;
            } else if (HttpURLConnection.HTTP_OK == response.statusCode) {
                String temp = new String(response.body);
                try {
                    result = new JSONObject(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 获取服务端URL（带appKey）；无响应时返回请求对象
     */
    public static JSONObject getAllUrlsForApp(int timeout, HttpSender sender) {

        JSONObject reqJson = new JSONObject();
        JSONArray params = new JSONArray();
        JSONObject res = reqJson;

        try {
            // Unlike the other action requests, this one also names a module under "m".
            reqJson.put("m", "AppInterface");
            reqJson.put("a", "getAllUrls");
            params.put(timeout);
            params.put(getAppKey());

            // The positions are timeout, app key and client type; the client type is 1 when app
            // info is absent.
            int userType = 1;
            if (SdkEnvironment.getAppInfo() != null) {
                userType = SdkEnvironment.getAppInfo().clientType;
            }

            params.put(userType);
            reqJson.put("p", params);

            // Sent to getPassportUrl, not to getPassportApi as getAllUrls is.
            HttpRequest req = new HttpRequest(ApiUrls.getPassportUrl(), 2);
            String response = null;
            if (sender != null) {
                response = HttpSender.sendRequest(req, reqJson, false);
            }

            if (response != null) {
                res = new JSONObject(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 获取栏目列表
     */
    public static JSONObject getAppLinks(HttpSender sender) {
        String url = ApiUrls.resolveApiUrl(ApiUrls.getChannelsUrl());

        StringBuilder sb = new StringBuilder(url);
        // The app key is the only query parameter; DeviceUtils.getVideoList reads the "rows" array
        // from the result.
        sb.append("?appKey=").append(getAppKey());

        HttpRequest req = new HttpRequest(sb.toString(), 1);
        String response = null;
        if (sender != null) {
            response = HttpSender.sendRequest(req, null, true);
        }

        if (response != null) {
            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Returns null for no sender, no reply, or a body that is not JSON.
        return null;
    }

    protected static String getAppKey() {
        // Returns null when there is no session.
        String key = null;
        if (SdkEnvironment.getSession() != null) {
            key = SdkEnvironment.getSession().appKey;
        }
        return key;
    }

    public static JSONObject getDnsApi(String apiUrl) {

        // apiUrl is appended as given, with no encoding, so callers must pass a value already fit
        // for a query string.
        String url = "https://udp.videoapp.example/dns/getapi?apiurl=" + apiUrl;

        HttpRequest req = new HttpRequest(url, 1);
        String response = null;
        // This call is gated on the URL cache, not a sender.
        if (SdkEnvironment.getUrlCache() != null) {
            response = HttpSender.sendRequest(req, null, true);
        }

        if (response != null) {
            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public static JSONObject getVideoLink(int videoId, HttpSender sender) {
        JSONObject result = null;

        // For id 9 the URL is the resolved base + "videolink/9?appKey=" + key; the base already
        // ends in '/', so none is added.
        StringBuilder sb = new StringBuilder(ApiUrls.resolveApiUrl("https://api.videoapp.example/"));
        sb.append("videolink/").append(videoId);
        sb.append("?appKey=").append(getAppKey());

        HttpRequest req = new HttpRequest(sb.toString(), 1);
        String response = null;
        if (sender != null) {
            response = HttpSender.sendRequest(req, null, true);
        }

        if (response != null) {
            try {
                // A parse failure is swallowed silently and null is returned.
                result = new JSONObject(response);
            } catch (JSONException e) {
            }
        }

        return result;
    }

}
