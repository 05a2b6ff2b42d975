/*
 * Plain reservation record. The constructor marks start time, channel and column as unset with -1
 * and leaves both texts null.
 */
package unnamed;

public final class ReserveInfo {
    public long startTime;
    public int channelId;
    public int columnId;
    public String title;
    public String description;

    public ReserveInfo()
    {
        startTime = -1L;
        channelId = -1;
        columnId = -1;
        title = null;
        description = null;
    }
}
