/*
 * Holds the cache limits, with size and count unbounded at Long.MAX_VALUE; when ImageLoader has
 * one set, the file cache is used.
 */
package unnamed;

public final class CacheConfig {
	public long maxAge;
	public String directory;
	public long maxSize = Long.MAX_VALUE;
	public long maxCount;

	public CacheConfig(long maxAge) {
		this.maxAge = maxAge;
		this.maxCount = Long.MAX_VALUE;
	}
}
