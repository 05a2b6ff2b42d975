package unnamed;

/**
 * The channel cache that SdkEnvironment.getChannelCacheInstance hands out. Nothing creates one
 * yet.
 */
public final class ChannelCache
{
}
