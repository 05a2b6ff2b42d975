/*
 * Holds an application's configuration as mutable public fields, several with preset defaults,
 * plus integer constants for home shortcut choices; it has no methods of its own.
 */
package unnamed;

/**
 * 应用配置信息
 */
public final class AppConfig {

	/**
	 * 应用版本
	 */
	public String version;
	
	public String dataDir;

	public String packageName;
	
	public int mode = -1;
	
	public String versionName = "1.0";
	
	public String label = "";
	
	public int status = -1;
	
	public int level = 0;
	
	public boolean enabled = false;
	
	public int versionCode;
	
	/**
	 * Home shortcut codes: NONE is -1 and the others run from 1 to 3.
	 */
	public static final int HOME_SHORTCUT_NONE = -1;
	public static final int HOME_SHORTCUT_MY_CHANNEL = 1;
	public static final int HOME_SHORTCUT_PROGRAMME = 2;
	public static final int HOME_SHORTCUT_RESERVATION = 3;

	public static final int PACKAGE_CNTV_NEEDED_VERSION_CODE = 3;

}
