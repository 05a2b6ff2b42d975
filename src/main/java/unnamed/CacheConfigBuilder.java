package unnamed;

/**
 * Builds the disk cache's config for what the network manager fetches: a "net" directory whose
 * files are kept one day, with no count or size limit. Fails when there is no live network
 * manager to fetch through.
 */
final class CacheConfigBuilder
{
  private CacheConfigBuilder() {}

  static CacheConfig build(NetworkManager manager) throws DiskCacheException
  {
    if ((manager == null) || (manager.released)) {
      throw new DiskCacheException("no network manager.");
    }
    CacheConfig config = new CacheConfig(24L * 60L * 60L * 1000L);
    config.directory = "net";
    return config;
  }
}
