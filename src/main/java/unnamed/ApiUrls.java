/*
 * Keeps the service addresses the app calls in static fields and hands them back through getters.
 * initUrls builds most of them from the device's user type and a domain suffix, while a few
 * getters return bases fixed at declaration; getters for the fields initUrls fills return null
 * until it has run. resolveApiUrl maps an address to a server-supplied replacement and keeps each
 * answer in the "getapiurl" preferences, which initUrls clears, so lookups after an initUrls call
 * go back to the server.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUrls
{
    private static String aboutUsUrl;
    private static String adviceUrl;
    private static String epgUrl;
    private static String publishId;
    private static String passportApiUrl;
    private static String cmsApiUrl;
    private static String sApiUrl;
    private static String blogApiUrl;
    private static String adApiUrl;
    private static String localApiUrl;
    private static String thirdLoginUrl;
    private static String blankPageUrl;
    private static String confUrl;
    private static String cplistUrl;
    private static String allLiveListUrl;
    /**
     * Spliced into the host name of most addresses built in initUrls, just after the host prefix;
     * it has to hold its value before initUrls runs, because the addresses are formatted once
     * there.
     */
    private static String domainSuffix = "";
    private static int mode = 0;
    private static String cmsApiBase = "http://cms.media.example/apiv3/api.php";
    private static String passportApiBase = "https://passport.media.example/api.php";
    private static String videoEpgUrl = "http://cms.media.example/apiv3/web/videoepg";
    private static String liveCastUrl = "http://cms.media.example/apiv3/web/livecast";
    private static String channelsUrl = "https://api.media.example/channels";
    private static String versionsUrl = "https://api.media.example/versions/";
    /**
     * When non-null, getAdUrl returns this in place of the address initUrls sets.
     */
    private static String adApiOverride = null;
    private static String channelsJsonUrl = "https://api.media.example/channels.json";
    private static String programmesJsonUrl = "https://api.media.example/programmes.json";
    private static String trackUrl = "http://track.media.example/track/";
    private static final String[] apiVersions = {
            "1",
            "2",
    };

    public static void initUrls(Context context)
    {
        // Set first because the three publish list addresses below take it as their second format
        // argument.
        publishId = String.valueOf(DeviceUtils.getUserType());

        // %1$s receives the domain suffix and %2$s the publish id, so a user type of 3 gives a
        // path segment of /publish/3/8/cn/.
        cplistUrl = String.format("http://cms%1$s.live.example/publish/%2$s/8/cn/cplist.xml", domainSuffix, publishId);
        confUrl = String.format("http://cms%1$s.live.example/publish/%2$s/8/cn/conf.xml", domainSuffix, publishId);
        allLiveListUrl = String.format("http://cms%1$s.live.example/publish/%2$s/8/cn/AllLiveList.xml", domainSuffix, publishId);

        aboutUsUrl = String.format("http://cms%1$s.live.example/portal/index.php/Guestbook/aboutus", domainSuffix);
        adviceUrl = String.format("http://cms%1$s.live.example/portal/index.php/Guestbook/advice", domainSuffix);
        epgUrl = String.format("http://cms%s.live.example/publish/epg/", domainSuffix);
        passportApiUrl = String.format("https://passport%s.media.example/api.php", domainSuffix);
        cmsApiUrl = String.format("http://cms%s.live.example/portal/api.php", domainSuffix);
        // These four addresses are fixed and do not use the domain suffix.
        sApiUrl = "http://s.media.example/api.php";
        blogApiUrl = "http://s.media.example/Blog/api.php";
        localApiUrl = "http://203.0.113.13/cms/portal/api.php";
        adApiUrl = "http://ad.media.example/ad/Adv/api.php";
        thirdLoginUrl = String.format("https://passport%s.media.example/thirdlogin.php", domainSuffix);
        blankPageUrl = String.format("https://passport%s.media.example/blank.html", domainSuffix);

        /** 清除之前保存的接口信息 */
        SharedPreferences settings = context.getSharedPreferences("getapiurl", 0);
        // commit writes at once, so every replacement cached by resolveApiUrl is gone before the
        // next lookup.
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /** The blank page a social network's sign-in sends its answer to (OauthActivity). */
    public static String getBlankPageUrl()
    {
        return blankPageUrl;
    }

    public static String getPassportUrl()
    {
        return passportApiBase;
    }

    public static String getLiveListUrl(){
        return allLiveListUrl;
    }

    public static String getPassportApi()
    {
        return passportApiUrl;
    }

    public static String getCmsApi()
    {
        return cmsApiUrl;
    }

    public static String getBlogApi()
    {
        return blogApiUrl;
    }

    public static String getAdUrl()
    {
        // With no override and before initUrls has run, this returns null.
        return adApiOverride == null ? adApiUrl : adApiOverride;
    }

    public static String getChannelsUrl()
    {
        return channelsUrl;
    }

    public static String getChannelsJsonUrl()
    {
        return channelsJsonUrl;
    }

    public static String getProgrammesUrl()
    {
        return programmesJsonUrl;
    }

    /** The live track service; a member id follows it (TrackRequest). */
    public static String getTrackUrl()
    {
        return trackUrl;
    }

    /**
     * Returns the replacement address for an API URL, asking the server once and
     * caching the answer in preferences; falls back to the given URL.
     */
    public static String resolveApiUrl(String apiName) {
        // apiName serves as the preference key and as the fallback answer; with no context, ip
        // keeps this value, so the server is not asked and nothing is stored.
        String dns = apiName.toString();
        String ip = dns;

        Context context = SdkEnvironment.getContext();
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("getapiurl", 0);
            // A missing key yields null, the only case that leads to the server lookup below.
            ip = settings.getString(dns, null);
        }

        if (ip == null){
            // Only a reply whose "ret" equals "ok" in any case and whose "newapi" is non-empty
            // supplies a replacement; a null reply, another status, an empty "newapi", or a
            // missing "ret" (getString throws) each fall back to apiName.
            JSONObject dnsApi = ServerApi.getDnsApi(apiName.toString());
            try {
                if(dnsApi != null) {
                    String ret = dnsApi.getString("ret");
                    if (ret.equalsIgnoreCase("ok")) {
                        String newapi = dnsApi.optString("newapi");
                        if (TextUtils.isEmpty(newapi)) {
                            ip = apiName;
                        } else {
                            ip = newapi;
                        }
                    }else{
                        ip = apiName;
                    }
                }else{
                    ip = apiName;
                }
            } catch (JSONException e) {
                ip = apiName;
                e.printStackTrace();
            }

            dns = apiName.toString();
            // The chosen value, fallback included, is stored under the original address, so a
            // failed lookup is not repeated until initUrls clears the store.
            context = SdkEnvironment.getContext();
            if (context != null) {
                SharedPreferences settings = context.getSharedPreferences("getapiurl", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(dns, ip);
                editor.commit();
            }
        }

        return ip;
    }
}
