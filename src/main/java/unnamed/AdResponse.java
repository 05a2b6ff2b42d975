package unnamed;

import java.util.ArrayList;

/**
 * 广告服务器返回的广告，分别是开机、缓冲及第三方广告
 */
public final class AdResponse {

	/**
	 * 统计URL
	 */
	String statisticsUrl;

	/**
	 * 开机广告
	 */
	public AdInfo startingAd;

	/**
	 * 缓冲广告
	 */
	public ArrayList loadingAds;

	/**
	 * AdChina广告
	 */
	public AdInfo chinaAd;

	/**
	 * PunchBox广告
	 */
	public AdInfo touchAd;
}
