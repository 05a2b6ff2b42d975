package unnamed;

/**
 * What a media control view (GalmevelMediaCtrlView) is attached to: the video view it controls.
 * GalmevelVideoView hands itself over through setMediaCtrlView.
 */
public interface MediaControl {
}
