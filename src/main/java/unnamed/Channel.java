package unnamed;

import java.io.Serializable;

/**
 * A channel or video to play: its id, name and type (0 on-demand video, 1 live video, 2 live
 * audio, 4 an m3u8 stream, 10 live video without programme lines), where to play it (location)
 * and what the player shows about it. Serializable because it is put in Intent extras.
 */
public class Channel implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int type;
    public LocationInfo location;
    public int referrer;
    public int playMode;
    public int sourceType;
    public int viewMode;
    public int category;

    public String videoList;
    public int cpId;
    public String cpName;
    public String logoUrl;
    public String imageUrl;
    public String shareUrl;
    public String shareImageUrl;
    public String identify;
    public String epgDate;
    public int did;
    public long createTime;
    public long publishTime;
    public String recordName;
    public long recordDuration;
    public long version;
    public long sVersion;
    public long bVersion;
    public int price;
    public int favorite;
    public boolean outer;
    public String loadingUrl;
    public long loadingVersion;
    public String loadingImgName;
    public String signedRequestKey;
    public String extraInfo;
    /** Place of the channel in the list it was picked from; -1 when not known. */
    public int position;
    /** Another address of the channel, for when its own cannot be played. */
    public String fallbackUrl;

    /** A D channel stands for the ordinary channel dChannelId and is played as that one. */
    public boolean isDChannel;
    public int dChannelId;

    public Channel()
    {
        location = new LocationInfo();
    }

    /**
     * The kind of channel: 1 for one whose addresses are bought with a play ticket (sign).
     */
    public final int getKind()
    {
        return category;
    }

    /**
     * The media type of the channel's current location.
     */
    public final int getMediaType()
    {
        return location.mediaType;
    }

    /**
     * Copies every field of other into this channel. The location is copied into a new object, so
     * later changes to one channel's address do not reach the other.
     */
    public final void copyFrom(Channel other)
    {
        id = other.id;
        name = other.name;
        type = other.type;
        if (other.location == null) {
            location = null;
        } else {
            location = new LocationInfo();
            location.url = other.location.url;
            location.urlLevel = other.location.urlLevel;
            location.playerType = other.location.playerType;
            location.title = other.location.title;
            location.position = other.location.position;
            location.mediaType = other.location.mediaType;
        }
        referrer = other.referrer;
        playMode = other.playMode;
        sourceType = other.sourceType;
        viewMode = other.viewMode;
        category = other.category;
        videoList = other.videoList;
        cpId = other.cpId;
        cpName = other.cpName;
        logoUrl = other.logoUrl;
        imageUrl = other.imageUrl;
        shareUrl = other.shareUrl;
        shareImageUrl = other.shareImageUrl;
        identify = other.identify;
        epgDate = other.epgDate;
        did = other.did;
        createTime = other.createTime;
        publishTime = other.publishTime;
        recordName = other.recordName;
        recordDuration = other.recordDuration;
        version = other.version;
        sVersion = other.sVersion;
        bVersion = other.bVersion;
        price = other.price;
        favorite = other.favorite;
        outer = other.outer;
        loadingUrl = other.loadingUrl;
        loadingVersion = other.loadingVersion;
        loadingImgName = other.loadingImgName;
        signedRequestKey = other.signedRequestKey;
        extraInfo = other.extraInfo;
        position = other.position;
        fallbackUrl = other.fallbackUrl;
        isDChannel = other.isDChannel;
        dChannelId = other.dChannelId;
    }
}
