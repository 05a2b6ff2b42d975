/*
 * Integer constants for content provider type, content source and content category, plus one
 * instance's source and category. Values repeat across groups: 3 is CP_TYPE_RECOMMENDED, SOURCE_AD
 * and TYPE_CAT. A number only has meaning together with the field it is stored in.
 */
package unnamed;

import java.io.Serializable;

/**
 * Content source and category constants.
 */
public final class ContentType implements Serializable {
    public static final int CP_TYPE_LOCAL = 1;
    public static final int CP_TYPE_NORMAL = 2;
    public static final int CP_TYPE_RECOMMENDED = 3;

    public static final int SOURCE_AD = 3;
    /**
     * Source from cms.
     */
    public static final int SOURCE_CMS = 1;
    /**
     * Source from external cms.
     */
    public static final int SOURCE_CMS_EXTERNAL = 2;
    /**
     * Source from third party.
     */
    public static final int SOURCE_THIRDPARTY = 4;

    public static final int TYPE_CAT = 3;
    public static final int TYPE_HTML = 11;
    public static final int TYPE_LIVE_AUDIO = 2;
    public static final int TYPE_LIVE_CNTV = 1001;
    public static final int TYPE_LIVE_VIDEO = 1;
    public static final int TYPE_LUNBO = 10;
    public static final int TYPE_VOD_VIDEO = 0;
    public static final int TYPE_VOD_VIDEO_H264VIDEO = 4;

    public int source;
    public int category;
}
