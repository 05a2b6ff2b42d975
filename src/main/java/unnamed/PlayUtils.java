/*
 * Turns a channel into playable addresses and opens the matching player screen. resolveChannel
 * picks a source from the channel's kind, its type and whether the session is VIP: a signed links
 * request, the config JSON held by SdkEnvironment, an alternate links request, or a sign-based
 * request with an unsigned retry; it never returns null. playChannel then works on a copy of the
 * channel, applies a chosen location, maps the type to a media type and play mode, and starts the
 * audio screen or, after stopping background audio, the video screen through a one-shot
 * PendingIntent. The other helpers read URLS arrays into LocationInfo entries and fetch,
 * cache-check or refresh signs and prices.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import galmevel.MediaPlay.AudioActivity;
import galmevel.MediaPlay.AudioService;
import galmevel.MediaPlay.VideoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayUtils
{
    /**
     * playChannel returns ECODE_SUCCESS, ECODE_UNKNOWN_ERROR or ECODE_UNKNOWN_CHANNEL_TYPE.
     */
    public static final int ECODE_SUCCESS = 0;
    public static final int ECODE_UNKNOWN_ERROR = 1;
    public static final int ECODE_UNKNOWN_CHANNEL_TYPE = 2;
    public static final int ECODE_PLAYER_NOT_READY = 3;
    public static final int ECODE_NO_URL = 4;

    /**
     * Chooses how to get play addresses from channel.getKind() and channel.type, and hands back an
     * empty ChannelResponse rather than null when nothing applies.
     */
    public static ChannelResponse resolveChannel(Channel channel)
    {
        ChannelResponse response;
        // Kind 1: types 1 and 2 use the signed links request for a VIP session and the config JSON
        // otherwise, and types 0 and 4 use the alternate links request.
        if (channel.getKind() == 1) {
            if (channel.type == 2 || channel.type == 1) {
                if (SdkEnvironment.getSession() != null && SdkEnvironment.getSession().vip) {
                    response = fetchChannelUrls(channel, SdkEnvironment.getUrlCache());
                } else {
                    response = parseChannelUrls(channel.id, SdkEnvironment.getConfigJson());
                }
            } else if (channel.type == 0 || channel.type == 4) {
                response = fetchAlternateUrls(channel, SdkEnvironment.getUrlCache());
            } else {
                response = null;
            }
            // A null or empty result from the branches above, including any other type, falls back
            // to the sign-based request.
            if (response == null || response.locations.size() == 0) {

                int appId = -1;
                // appId stays -1 when there are no app settings; the sign cache is looked up by
                // channel id and this appId.
                if (SdkEnvironment.getAppInfo() != null) {
                    appId = SdkEnvironment.getAppInfo().appId;
                }
                // A cached sign is used only while unexpired; with none, fetchSignedUrls goes
                // straight to its unsigned path.
                SignInfo sign = getCachedSign(channel, appId);
                response = fetchSignedUrls(channel, sign, SdkEnvironment.getAppInfo(), SdkEnvironment.getDeviceInfo(), SdkEnvironment.getUrlCache());
                // fetchSignedUrls never returns null, so locations can be read directly; there is
                // no retry when sign was null, since the first request was already unsigned.
                if (response.locations.size() <= 0 && sign != null) { //尝试无签名情况下请求播放地址
                    response = fetchSignedUrls(channel, null, SdkEnvironment.getAppInfo(), SdkEnvironment.getDeviceInfo(), SdkEnvironment.getUrlCache());
                }
            }
        } else {
            // Other kinds: type 10 joins types 1 and 2, but only types 1 and 2 can take the VIP
            // request, so type 10 always reads the config JSON and then, if that is empty, the
            // unsigned request.
            if (channel.type == 2 ||
                channel.type == 1 ||
                channel.type == 10) {
                if ((channel.type == 2 || channel.type == 1)
                        && SdkEnvironment.getSession() != null && SdkEnvironment.getSession().vip) {
                    response = fetchChannelUrls(channel, SdkEnvironment.getUrlCache());
                } else {
                    response = parseChannelUrls(channel.id, SdkEnvironment.getConfigJson());
                    if (response == null || response.locations.size() == 0) {
                        response = fetchSignedUrls(channel, null, SdkEnvironment.getAppInfo(), SdkEnvironment.getDeviceInfo(), SdkEnvironment.getUrlCache());
                    }
                }
            } else if (channel.type == 0 || channel.type == 4) {
                response = fetchAlternateUrls(channel, SdkEnvironment.getUrlCache());
            } else {
                response = null;
            }
        }
        // Only the other-kind branch can leave response null here, for a type outside 0, 1, 2, 4
        // and 10.
        if(response == null){
            response = new ChannelResponse();
        }
        return response;

    }

    /**
     * Starts the player for a channel and reports an ECODE value; a null channel throws instead.
     */
    public static int playChannel(Channel channel, LocationInfo location, Context context)
    {
        if (channel == null)
            throw new IllegalArgumentException("channnel is null.");

        // The address edits below go to this copy filled by copyFrom; only the playMode 1 branch
        // with a location writes the chosen address back into the caller's channel.
        Channel singleRequest = new Channel();
        singleRequest.copyFrom(channel);

        if (location != null) {
            // A chosen location replaces only url and urlLevel here; its playerType is read later
            // to pick the play mode.
            singleRequest.location.url = location.url;
            singleRequest.location.urlLevel = location.urlLevel;
        }

        // A type 0 address containing ".m3u8" is handled as type 4, so it gets media type 6 below.
        if (singleRequest.type == 0
                && singleRequest.location.url != null && singleRequest.location.url.indexOf(".m3u8") != -1) {
            singleRequest.type = 4;
        }

        int mediaType,playMode;
        // Type 0 maps to media type 4, types 1 and 10 to 2, type 2 to 1 and type 4 to 6; any other
        // type returns before anything is launched.
        if (singleRequest.type == 0)
            mediaType = 4;
        else if (singleRequest.type == 1
                || singleRequest.type == 10)
            mediaType = 2;
        else if(singleRequest.type == 2)
            mediaType = 1;
        else if (singleRequest.type == 4)
            mediaType = 6;
        else
            return ECODE_UNKNOWN_CHANNEL_TYPE;

        // A location with playerType 1, which fetchSignedUrls gives unsigned results, yields
        // playMode 0; any other player type, such as 2 from the config JSON, yields 1, as does
        // having no location.
        if (location != null) {
            if (location.playerType == 1) {
                playMode = 0;
            } else {
                playMode = 1;
                channel.location.url = singleRequest.location.url;
                channel.location.urlLevel = singleRequest.location.urlLevel;
            }
        } else {
            playMode = 1;
        }

        // Types 1 and 2 get a count parameter from nextRequestId, joined with "?" or "&" depending
        // on whether the address already has a query; with id 7, an address ending in /live
        // becomes /live?count=7.
        String flow = "count=" + SdkEnvironment.nextRequestId();

        if(singleRequest.location.url != null && (singleRequest.type == 1 || singleRequest.type == 2)){
            if(singleRequest.location.url.indexOf("?") == -1){
                singleRequest.location.url = singleRequest.location.url + "?" + flow;
            }else{
                singleRequest.location.url = singleRequest.location.url + "&" + flow;
            }
        }

        // Type 2 opens AudioActivity; every other mapped type opens VideoActivity.
        if (singleRequest.type == 2) {
            Intent intent = new Intent(context, AudioActivity.class);
            intent.putExtra("media_type", mediaType);
            intent.putExtra("play_mode", playMode);
            intent.putExtra("URL", singleRequest.location.url);
            intent.putExtra("referrer", singleRequest.referrer);
            intent.putExtra("channel_recordduration", singleRequest.recordDuration);
            intent.putExtra("channel_recordname", singleRequest.recordName);
            intent.putExtra("channel_name", singleRequest.name);
            intent.putExtra("channel_video_list", singleRequest.videoList);
            intent.putExtra("channel_id", singleRequest.id);
            intent.putExtra("channel_type", singleRequest.type);
            intent.putExtra("channel_cpid", singleRequest.cpId);
            intent.putExtra("channel_cpname", singleRequest.cpName);
            intent.putExtra("channel_epg_date", singleRequest.epgDate);
            intent.putExtra("channel_did", singleRequest.did);
            intent.putExtra("channel_publish_time", singleRequest.publishTime);
            intent.putExtra("channel_image_url", singleRequest.imageUrl);
            intent.putExtra("channel_identify", singleRequest.identify);
            intent.putExtra("channel_outer", singleRequest.outer);
            String appImgUrl = SdkEnvironment.getAppInfo() == null ? null : SdkEnvironment.getAppInfo().playingUrl;
            // is_different_url is false only when the app's playingUrl equals, ignoring case, the
            // part of the address before its first "?"; an address without "?" is compared with an
            // empty string, and a null on either side gives true, so playingUrl x/live with
            // address x/live?count=5 gives false.
            boolean isDifferentUrl =  !(appImgUrl != null &&  singleRequest.location.url != null &&
                    appImgUrl.equalsIgnoreCase(singleRequest.location.url.indexOf("?") > 0 ?singleRequest.location.url.substring(0,singleRequest.location.url.indexOf("?")) : ""));
            intent.putExtra("is_different_url", isDifferentUrl);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            if (pendingIntent != null) {
                try {
                    // audioStarted is set only after send succeeds; a CanceledException falls
                    // through to ECODE_UNKNOWN_ERROR.
                    pendingIntent.send(-1);
                    if (SdkEnvironment.getAppInfo() != null) {
                        SdkEnvironment.getAppInfo().audioStarted = true;
                    }
                    return ECODE_SUCCESS;
                } catch (PendingIntent.CanceledException e) { }
            }
        } else {
            // 停止音频播放后台服务
            Intent serviceIntent = new Intent(context, AudioService.class);
            context.stopService(serviceIntent);
            // 取消音频播放状态栏通知
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(AudioActivity.NOTIFY_ME_ID);

            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("media_type", mediaType);
            intent.putExtra("play_mode", playMode);
            intent.putExtra("channel_url", singleRequest.location.url);
            intent.putExtra("channel_url_level", singleRequest.location.urlLevel);
            intent.putExtra("channel_name", singleRequest.name);
            intent.putExtra("channel_video_list", singleRequest.videoList);
            intent.putExtra("channel_id", singleRequest.id);
            intent.putExtra("channel_version", singleRequest.version);
            intent.putExtra("chanel_sversion", singleRequest.sVersion);
            intent.putExtra("chanel_bversion", singleRequest.bVersion);
            intent.putExtra("channel_type", singleRequest.type);
            intent.putExtra("channel_price", singleRequest.price);
            intent.putExtra("channel_fav", singleRequest.favorite);
            intent.putExtra("channel_cpid", singleRequest.cpId);
            intent.putExtra("channel_cpname", singleRequest.cpName);
            intent.putExtra("channel_epg_date", singleRequest.epgDate);
            intent.putExtra("channel_share_image_url", singleRequest.shareImageUrl);
            intent.putExtra("referrer", singleRequest.referrer);
            intent.putExtra("channel_loadingurl", singleRequest.loadingUrl);
            intent.putExtra("channel_loadingVersion", singleRequest.loadingVersion);
            intent.putExtra("channel_loadingimgname", singleRequest.loadingImgName);
            intent.putExtra("channel_recordname", singleRequest.recordName);
            intent.putExtra("channel_recordduration", singleRequest.recordDuration);
            intent.putExtra("channel_publish_time", singleRequest.publishTime);
            intent.putExtra("channel_image_url", singleRequest.imageUrl);
            intent.putExtra("channel_did", singleRequest.did);
            intent.putExtra("channel_identify", singleRequest.identify);
            intent.putExtra("channel_outer", singleRequest.outer);
            intent.putExtra("channel_category", singleRequest.category);
            // The video path passes mediaType as the request code, while the audio path passes 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, mediaType, intent, PendingIntent.FLAG_ONE_SHOT);

            if (pendingIntent != null) {
                try {
                    pendingIntent.send(-1);

                    return ECODE_SUCCESS;
                } catch (PendingIntent.CanceledException e) { }
            }
        }
        // Reached when getActivity returned null or send threw CanceledException.
        return ECODE_UNKNOWN_ERROR;
    }

    /**
     * Reads the config entry keyed by the channel id as a string and turns its URLS items into
     * LocationInfo entries with playerType 2.
     */
    private static ChannelResponse parseChannelUrls(int channelId, JSONObject configJson)
    {
        ChannelResponse response = new ChannelResponse();
        response.channelId = channelId;
        if (configJson != null) {
            try {
                // getJSONObject throws when the id is absent, and the outer catch then returns an
                // empty response that still carries channelId.
                JSONObject datas = configJson.getJSONObject("" + channelId);
                JSONArray urlArray = null;
                if (datas != null) {
                    urlArray = datas.getJSONArray("URLS");
                    response.shareImage = datas.optString("SHAREIMG");
                    // TYPE is read before the loop, so a missing TYPE throws and leaves no
                    // locations even though URLS was found.
                    response.type = datas.getString("TYPE");
                }
                if (urlArray != null) {
                    for (int i = 0; i < urlArray.length(); ++i) {
                        JSONObject urlsJsonObject = urlArray.getJSONObject(i);
                        // A missing URLLEVEL throws outside the inner try and ends the loop,
                        // keeping entries already added; a non-numeric level or a missing URL only
                        // skips that item.
                        String urlLevel = urlsJsonObject.getString("URLLEVEL");
                        if (urlLevel != null) {
                            LocationInfo urls = null;
                            try {
                                urls = new LocationInfo();
                                urls.urlLevel = Integer.parseInt(urlLevel);
                                urls.url = urlsJsonObject.getString("URL");
                                urls.playerType = 2;
                            } catch (NumberFormatException e) {
                                urls = null;
                            } catch (JSONException e) {
                                urls = null;
                            }
                            if (urls != null) {
                                response.locations.add(urls);
                            }
                        }
                    }
                }
            } catch (JSONException e) { }
        }
        return response;
    }

    /**
     * Picks the request from what is known: with a sign, the signed video URL request; without
     * one, the links request when a session user id is set, or the test URL request otherwise.
     */
    private static ChannelResponse fetchSignedUrls(Channel channel, SignInfo sign, AppSettings appInfo, ClientInfo clientInfo, final NetworkManager networkManager)
    {
        ChannelResponse response = new ChannelResponse();
        // Defaults used when context objects are absent: appId -1, an empty deviceId, session 0
        // and no uid.
        int appId = -1;
        String deviceId = "";
        int session = 0;
        String uid = null;

        if (appInfo != null) {
            appId = appInfo.appId;
        }

        if (clientInfo != null) {
            deviceId = clientInfo.deviceId;
        }

        if (SdkEnvironment.getSession() != null) {
            session = SdkEnvironment.getSession().sessionId;
            uid = SdkEnvironment.getSession().userId;
        }

        JSONObject galmevelApiResult;
        if (sign != null) {
            galmevelApiResult = ServerApi.getVideoUrl(appId, channel.type, channel.id, session,
                    sign.duration, sign.sign, deviceId, networkManager);

        } else {
            if (uid != null) {
                galmevelApiResult = ServerApi.getVideoLinks(channel.id, networkManager);
            } else {
                galmevelApiResult = ServerApi.getTestUrl(appId, channel.id, session, deviceId, networkManager);
            }
        }

        try {
            if (galmevelApiResult != null && !isErrorResponse(galmevelApiResult)) {
                JSONObject dataObject = galmevelApiResult.getJSONObject("DATA");
                // For signed replies a TIMEOUT of 1 discards the result, and a missing TIMEOUT
                // throws and also leaves it empty; unsigned replies skip this check by
                // short-circuit.
                if (dataObject != null && (sign == null || dataObject.getInt("TIMEOUT") != 1)) {
                    JSONArray urlsJsonArray = dataObject.getJSONArray("URLS");
                    if (urlsJsonArray != null) {
                        for (int i = 0; i < urlsJsonArray.length(); ++i) {
                            JSONObject urlsJsonObject = urlsJsonArray.getJSONObject(i);
                            String urlLevel = urlsJsonObject.getString("URLLEVEL");
                            if (urlLevel != null) {
                                LocationInfo urls = null;

                                try {
                                    urls = new LocationInfo();
                                    urls.urlLevel = Integer.parseInt(urlLevel);
                                    urls.url = urlsJsonObject.getString("URL");
                                    urls.title = urlsJsonObject.optString("TITLE");
                                    urls.position = urlsJsonObject.optInt("POSITION");
                                    // playerType records the source: 2 for signed results and 1
                                    // for unsigned ones, which playChannel turns into playMode 1
                                    // and 0.
                                    if (sign != null) {
                                        urls.playerType = 2;
                                    } else {
                                        urls.playerType = 1;
                                    }
                                } catch (NumberFormatException e) {
                                    urls = null;
                                } catch (JSONException e) {
                                    urls = null;
                                }

                                if (urls != null) {
                                    response.locations.add(urls);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) { }

        return response;
    }

    /**
     * Parses the signed links reply; unlike the other parsers, playerType comes from each item's
     * TYPE, and any missing required field ends the loop while keeping the items already added.
     */
    public static ChannelResponse fetchChannelUrls(Channel channel, final NetworkManager networkManager) {
        ChannelResponse response = new ChannelResponse();
        JSONArray urlArry = null;
        LocationInfo urlInfo = null;
        JSONObject resObj = ServerApi.getSignedVideoLinks(channel, networkManager);
        if (resObj != null) {
            try {
                String code = resObj.getString("CODE");
                // Only a CODE of SUCCESS, in any case, is parsed; other codes give an empty
                // response.
                if (code != null && code.equalsIgnoreCase("SUCCESS")) {
                    JSONObject dataObj = resObj.getJSONObject("DATA");
                    if (dataObj != null) {
                        urlArry = dataObj.getJSONArray("URLS");
                        if (urlArry != null) {
                            for (int i = 0; i < urlArry.length(); i++) {
                                JSONObject urlObj = urlArry.getJSONObject(i);
                                urlInfo = new LocationInfo();
                                urlInfo.title = urlObj.optString("TITLE");
                                urlInfo.url = urlObj.getString("URL");
                                urlInfo.urlLevel = urlObj.getInt("URLLEVEL");
                                urlInfo.position = urlObj.optInt("POSITION");
                                urlInfo.playerType = urlObj.getInt("TYPE");
                                response.locations.add(urlInfo);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Same parsing as fetchChannelUrls, fed by the alternate signed links request that
     * resolveChannel uses for types 0 and 4.
     */
    private static ChannelResponse fetchAlternateUrls(Channel channel, final NetworkManager networkManager) {
        ChannelResponse response = new ChannelResponse();
        JSONArray urlArry = null;
        LocationInfo urlInfo = null;
        JSONObject resObj = ServerApi.getAltSignedVideoLinks(channel, networkManager);
        if (resObj != null) {
            try {
                String code = resObj.getString("CODE");
                if (code != null && code.equalsIgnoreCase("SUCCESS")) {
                    JSONObject dataObj = resObj.getJSONObject("DATA");
                    if (dataObj != null) {
                        urlArry = dataObj.getJSONArray("URLS");
                        if (urlArry != null) {
                            for (int i = 0; i < urlArry.length(); i++) {
                                JSONObject urlObj = urlArry.getJSONObject(i);
                                urlInfo = new LocationInfo();
                                urlInfo.title = urlObj.optString("TITLE");
                                urlInfo.url = urlObj.getString("URL");
                                urlInfo.urlLevel = urlObj.getInt("URLLEVEL");
                                urlInfo.position = urlObj.optInt("POSITION");
                                urlInfo.playerType = urlObj.getInt("TYPE");
                                response.locations.add(urlInfo);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Returns the stored sign for this channel and appId, or null when none is stored or it has
     * expired.
     */
    public static SignInfo getCachedSign(Channel channel, int appId)
    {
        SignInfo cachedSign = KeyValueStore.getInstance().getSign(channel.id, appId);
        if (cachedSign != null) {
            // duration is compared with the current time in epoch seconds: at 1000 seconds a
            // duration of 999 is expired and removed from the store, while 1000 is still valid.
            boolean isExpired = (cachedSign.duration < System.currentTimeMillis()/1000);
            if (isExpired) {
                KeyValueStore.getInstance().removeSign(channel.id, appId);
                cachedSign = null;
            }
        }

        return cachedSign; // return null if no cache thing
    }

    public static SignInfo requestSign(Channel channel, int appId, int session, NetworkManager networkManager)
    {
        JSONObject galmevelApiResult = ServerApi.getVideoTickets(appId, channel.id, channel.cpId, "",
                session, networkManager);

        SignInfo signInfo = null;
        try {
            if (galmevelApiResult != null && !isErrorResponse(galmevelApiResult)) {
                JSONArray sign = galmevelApiResult.getJSONArray("DATA");
                if (sign != null) {
                    // Only the first DATA item is read; signInfo exists before SIGN and DURATION
                    // are read, so a reply missing either still returns an object without its
                    // channel and app fields.
                    JSONObject sobj = sign.getJSONObject(0);
                    if (sobj != null) {
                        signInfo = new SignInfo();
                        signInfo.sign = sobj.getString("SIGN");
                        signInfo.duration = sobj.getLong("DURATION");
                        if (signInfo.sign != null) {
                            signInfo.channelId = channel.id;
                            signInfo.appId = appId;
                            signInfo.channelName = channel.name;
                        }
                    }
                }
            }
        } catch (JSONException e) { }

        return signInfo;
    }

    /**
     * Writes the server's PRICE into channel.price and SIGN into sign.sign, returning true only
     * when both were read.
     */
    public static boolean refreshPrice(Channel channel, SignInfo sign, AppSettings appInfo, NetworkManager networkManager)
    {
        if (channel == null || sign == null)
            throw new IllegalArgumentException("playUtilsgetVideoPrice():sign is not allow to be null");

        if(channel == null){
            return false;
        }

        // -1 stands for missing app settings, as elsewhere in this class.
        int appId = appInfo == null ? -1 : appInfo.appId;

        JSONObject galmevelApiResult = ServerApi.getVideoPrice(appId, channel.id, DeviceUtils.getUserType(), networkManager);
        boolean result = false;
        try {
            if (galmevelApiResult != null && !isErrorResponse(galmevelApiResult)) {
                JSONObject dataObject;
                dataObject = galmevelApiResult.getJSONObject("DATA");
                if (dataObject != null) {
                    // price is written before SIGN is read, so a reply without SIGN leaves the new
                    // price in place while the method returns false.
                    channel.price = dataObject.getInt("PRICE");
                    sign.sign = dataObject.getString("SIGN");

                    result = true;
                }
            }
        } catch (JSONException e) { }

        return result;
    }

    /**
     * Only a CODE of ERROR, in any case, counts as an error; a missing CODE throws, and each
     * caller's catch turns that into an empty or false result.
     */
    private static boolean isErrorResponse(JSONObject json) throws JSONException
    {
        boolean result = false;
        if (json != null) {
            String status = json.getString("CODE");
            if (status != null && status.equalsIgnoreCase("ERROR")) {
                result = true;
            }
        }

        return result;
    }



}
