/*
 * Holds one parsed or stored ad: picture, click target, duration, loading slot and platform, plus
 * the fields shared through BaseAdInfo.
 */
package unnamed;

/**
 * 广告实体
 */
public final class AdInfo extends BaseAdInfo {

	/**
	 * 视频ID
	 */
	public int id;

	/**
	 * 图片地址
	 */
	public String iconUrl;

	/**
	 * 点击跳转地址
	 */
	public String locationUrl;

	/**
	 * 时长
	 */
	public int duration;

	/**
	 * 缓冲广告位置
	 */
	public int loadingPosition;

	/**
	 * 第三方平台名称
	 */
	public String platform;

	/**
	 * 获取广告信息
	 *
	 * @return String 字符串
	 */
	@Override
	public final String toString() {
		// Puts one field per line for logging; the videoId label shows the id field, and platform,
		// params and loadingPosition are left out.
		return "videoId=" + id + "\niconUrl=" + iconUrl + "\niconName="
				+ name + "\nstatistul=" + statisticsUrl + "\nlocationUrl="
				+ locationUrl + "\nduration = " + duration + "\nthirdclick="
				+ thirdClick + "\nthirdsta=" + thirdSta + "\nendtime=" + endTime;
	}
}
