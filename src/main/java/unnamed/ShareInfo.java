package unnamed;

/**
 * The share texts of a video: the message, sign link and sign text, each also in its QQ form.
 */
public final class ShareInfo
{
    public String shareMsg;
    public String signUrl;
    public String signText;
    public String shareMsgQq;
    public String signUrlQq;
    public String signTextQq;
}
