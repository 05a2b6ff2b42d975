// Stand-in for the ad pinned to the player screen, which comes from the outside ad service.
// SdkEnvironment only keeps one, hands it out and tests it for null; nothing here reaches a server.
package unnamed;

public final class PinnedAd {
}
