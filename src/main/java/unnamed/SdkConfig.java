package unnamed;

/**
 * The SDK configuration that SdkEnvironment.getConfig hands out. Nothing sets one yet.
 */
public final class SdkConfig
{
}
