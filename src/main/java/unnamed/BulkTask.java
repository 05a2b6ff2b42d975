/*
 * Describes a group of downloads: parallel urls and ids arrays, a callback and one of the TYPE_
 * codes.
 */
package unnamed;

public final class BulkTask {
    public static final int TYPE_CHANNEL_IMAGE = 1;
    public static final int TYPE_CP_IMAGE = 2;
    public static final int TYPE_CHANNEL_LIST = 3;
    public static final int TYPE_CP_LIST = 4;
    public static final int TYPE_APP_CONF = 5;
    public static final int TYPE_ALL_CHANNEL_LIST = 6;
    public static final int TYPE_EPG = 7;
    public static final int TYPE_VOD_LIST = 8;
    public static final int TYPE_URLS_ADDRESS = 9;
    public static final int TYPE_RECOMMAND_CHANNEL_IMAGE = 10;
    public static final int TYPE_SHARE_IMAGE = 11;
    public static final int TYPE_LOCAL_CP_IMAGE = 12;
    public static final int TYPE_NONE = -1;
    /**
     * urls[i] and ids[i] belong to the same item; BulkTaskListener reads both at the same offset.
     */
    String[] urls;
    int[] ids;
    BulkTaskCallback callback;
    int type;
}
