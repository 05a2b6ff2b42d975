package unnamed;

/**
 * What every ad carries: its name, the statistics and third-party tracking addresses, the extra
 * query (params) sent with its reports, the videos it is for, and when it expires (endTime, ms).
 */
public class BaseAdInfo {
	public String name;
	public String statisticsUrl;
	public String thirdClick;
	/**
	 * Asked (GET) once the ad has been on screen.
	 */
	public String thirdSta;
	public String thirdApi;
	public String params;
	public String videoIds;
	public long endTime;
}
