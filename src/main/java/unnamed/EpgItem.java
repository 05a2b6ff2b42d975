package unnamed;

/**
 * One programme of a channel's guide; times in ms.
 */
public final class EpgItem
{
  public int epgId;
  public String epgName;
  public long startTime;
  public long endTime;
  public int videoId;
  public int showId;
}
