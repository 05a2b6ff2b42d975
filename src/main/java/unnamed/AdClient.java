/*
 * Fetches the ad list from the server, parses it into an AdResponse, and sends exposure events.
 * fetchAds gets the raw JSON through AdRequest and checks that CODE is SUCCESS. It then reads
 * DATA: the STATISTURL value, an optional starting ad, a keyed set of loading ads and two optional
 * third-party ads. Each part is parsed by its own private method and stamped with that one
 * statistics URL.
 */
package unnamed;

import android.content.Context;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告接口
 */
public final class AdClient {

	// 类型
	/**
	 * CP标识
	 */
	public static final int TYPE_CP = 1;
	/**
	 * 频道标识
	 */
	public static final int TYPE_CHANNEL = 2;

	/**
	 * 广告曝光统计
	 */
	public static void reportExposure(AdNetworkManager networkManager,
			String statisticsUrl, String channelId, String videoId,
			String adId, String sessionTime, String otherUrl, Context context) {
        // Sends the event under the action name adexposure; the JSON reply, or null, is dropped.
        AdRequest.sendAdEvent(networkManager,
	                "adexposure", statisticsUrl, channelId, videoId,
	                adId, sessionTime, otherUrl, context);
	}

	/**
	 * 获取广告
	 */
    public static AdResponse fetchAds(Context context,AdNetworkManager networkManager) throws AdException {
        AdResponse adResponse = null;
        JSONObject rsp = null;
        // Any exception from the request is printed and swallowed, so a network or parse failure
        // shows up only as a null rsp below.
        try {
            rsp = AdRequest.fetchAllAds(context,networkManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (rsp == null) {
			// No reply at all becomes an AdException with a null message.
			throw new AdException(null);
        } else {
            try {
                // getString throws JSONException when CODE is missing; that lands in the catch
                // below and makes the method return null rather than throw.
                String result = rsp.getString("CODE");
                if (result.equals("SUCCESS")) {
                    adResponse = new AdResponse();
                    // DATA and STATISTURL are required: if either is missing, JSONException is
                    // thrown and the whole result becomes null, even though an AdResponse was
                    // already made.
                    JSONObject data = rsp.getJSONObject("DATA");
                    if (data != null) {
                        String statisticUrl = data.getString("STATISTURL");
                        adResponse.statisticsUrl = statisticUrl;
                        // 开机广告
                        if (data.has("STARTLOADING")) {
                            JSONObject startingAd = data.getJSONObject("STARTLOADING");
                            if (startingAd != null) {
                                AdInfo info = AdClient.parseStartingAd(startingAd);
                                // parseStartingAd returns null only for a null object; a missing
                                // required key yields a partly filled AdInfo, which is still
                                // stored here.
                                if(info != null) {
                                    info.statisticsUrl = statisticUrl;
                                    adResponse.startingAd = info;
                                }
                            }
                        }

                        // 缓冲广告
                        if (data.has("LOADING")) {
                            JSONObject loadingAd = data.getJSONObject("LOADING");
                            if (loadingAd != null) {
                                // One bad child makes parseLoadingAds return null, so either all
                                // loading ads are kept or none.
                                ArrayList ads = AdClient.parseLoadingAds(loadingAd);
                                if(ads != null) {
                                    for (Iterator iterator = ads.iterator(); iterator.hasNext();) {
                                        AdInfo ad = (AdInfo) iterator.next();
                                        // Every loading ad gets the shared statistics URL, since
                                        // it is read only once, from DATA.
                                        ad.statisticsUrl = statisticUrl;
                                    }
                                    adResponse.loadingAds = ads;
                                }
                            }
                        }
                        // 第三方广告
                        // AdChina广告
                        if (data.has("ADCHINA")) {
                            JSONObject chinaAd = data.getJSONObject("ADCHINA");
                            if (chinaAd != null) {
                                // The second argument becomes the ad's platform, which
                                // AdDataOperator stores in the platform column to tell the two
                                // third-party ads apart.
                                AdInfo ad = AdClient.parseThirdPartyAd(chinaAd, "AdChina");
                                if (ad != null) {
                                    ad.statisticsUrl = statisticUrl;
                                    adResponse.chinaAd = ad;
                                }
                            }
                        }
                        // PunchBox广告
                        if (data.has("ADTOUCH")) {
                            JSONObject touchAd = data.getJSONObject("ADTOUCH");
                            if (touchAd != null) {
                                AdInfo ad = AdClient.parseThirdPartyAd(touchAd, "PunchBox");
                                if(ad != null) {
                                    ad.statisticsUrl = statisticUrl;
                                    adResponse.touchAd = ad;
                                }
                            }
                        }
                    }
                    // Runs only on a SUCCESS reply whose parse threw no JSONException, whether or
                    // not any ad was found.
                    AdManager.disable();
                } else {
                    // Any other CODE throws with the full reply text as the message; the
                    // JSONException catch below does not catch it, so it reaches the caller.
                    throw new AdException(rsp.toString());
                }
            } catch (JSONException e) {
                // A malformed reply is reported as null, while a missing reply or a non-SUCCESS
                // code throws.
                adResponse = null;
		    }
	    }
        return adResponse;
	}

    /**
     * 解析开机广告
     *
     * @return AdInfo
     */
	private static AdInfo parseStartingAd(JSONObject jobj) {
        AdInfo startAd = null;
        if (jobj != null) {
            startAd = new AdInfo();
            try {
                if (jobj.has("THIRDAPI")) {
                    startAd.thirdApi = jobj.getString("THIRDAPI");
                }
                if (jobj.has("THIRDSTA")) {
                    startAd.thirdSta = jobj.getString("THIRDSTA");
                }
                if (jobj.has("THIRDCLICK")) {
                    startAd.thirdClick = jobj.getString("THIRDCLICK");
                }
                // DURATION arrives as a string; a non-numeric value throws NumberFormatException,
                // which the JSONException catch does not stop.
                startAd.duration = Integer.parseInt(jobj.getString("DURATION"));
                startAd.iconUrl = jobj.getString("ICON");
                startAd.locationUrl = jobj.getString("LOCATION");
                startAd.params = jobj.getString("PARAMS");
                String endTime = jobj.getString("ENDTIME");
                // ENDTIME is a count of seconds from now, turned into an absolute expiry in
                // milliseconds: ENDTIME 3600 parsed at time T gives endTime T + 3,600,000.
                startAd.endTime = System.currentTimeMillis() + Long.parseLong(endTime) * 1000;
            } catch (JSONException e) {
            }
        }
        return startAd;
	}

    /**
     * 解析缓冲广告
     *
     * @return ArrayList
     */
    private static ArrayList parseLoadingAds(JSONObject jobj) {
        ArrayList loadingAds = new ArrayList();
        try {
            Iterator childs = jobj.keys();
            for (; childs.hasNext(); ) {
                JSONObject child = jobj.getJSONObject((String) childs.next());
                if (child != null) {
                    AdInfo adInfo = new AdInfo();
                    adInfo.iconUrl = child.getString("ICON");
                    // The name is the file name Android's URLUtil guesses from the icon URL.
                    adInfo.name = URLUtil.guessFileName(adInfo.iconUrl, null,null);
                    adInfo.locationUrl = child.getString("LOCATION");
                    String endTime = child.getString("ENDTIME");
                    adInfo.endTime = System.currentTimeMillis() + Long.parseLong(endTime) * 1000;
                    adInfo.loadingPosition = child.getInt("POSITION");
                    adInfo.params = child.getString("PARAMS");
                    if (child.has("THIRDCLICK")) {
                        adInfo.thirdClick = child.getString("THIRDCLICK");
                    }
                    if (child.has("THIRDSTA")) {
                        adInfo.thirdSta = child.getString("THIRDSTA");
                    }
                    adInfo.videoIds = child.getString("VIDEOIDS");
                    adInfo.duration = Integer.parseInt(child.getString("DURATION"));
                    loadingAds.add(adInfo);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing key or a non-numeric DURATION or ENDTIME, discards
            // every ad read so far.
            loadingAds = null;
        }
        return loadingAds;
	}

    /**
     * 解析第三方广告 AdChina、PunchBox
     */
    private static AdInfo parseThirdPartyAd(JSONObject jobj,String platform) {
        AdInfo adInfo = null;
        if (jobj != null) {
            adInfo = new AdInfo();
            try {
                adInfo.videoIds = jobj.getString("VIDEOIDS");
                adInfo.params = jobj.getString("PARAMS");
                adInfo.platform = platform;
            } catch (JSONException e) {
            }
        }
        return adInfo;
	}
}
