// Stand-in for the ad laid over the playing video, which comes from the outside ad service.
// SdkEnvironment only keeps one, hands it out and tests it for null; nothing here reaches a server.
package unnamed;

public final class OverlayAd {
}
