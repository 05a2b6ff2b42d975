package unnamed;

/**
 * What a FileCache may keep: at most maxCount files of maxSize bytes in all, none older than
 * maxAge ms since its last use. Long.MAX_VALUE means no limit; FileCache.trim fails on a limit
 * of 0 or less.
 */
public final class CacheLimits
{
  public long maxCount;
  public long maxSize;
  public long maxAge;

  public CacheLimits(long maxCount, long maxSize, long maxAge)
  {
    this.maxCount = maxCount;
    this.maxSize = maxSize;
    this.maxAge = maxAge;
  }
}
