package unnamed;

/**
 * The limits a FileCache trims its directory to: file count, total bytes, and age in ms since a
 * file was last used.
 */
public final class CacheLimits {
    public long maxCount;
    public long maxSize;
    public long maxAge;

    public CacheLimits(long maxCount, long maxSize, long maxAge) {
        this.maxCount = maxCount;
        this.maxSize = maxSize;
        this.maxAge = maxAge;
    }
}
