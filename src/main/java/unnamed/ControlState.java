/*
 * Mutable holder of mute, volume, connection, playback, full-screen and chat flags, bound to the
 * TVController given at construction.
 */
package unnamed;

public final class ControlState
{
    public boolean muted;
    public int volume;
    public boolean connected;
    public boolean playing;
    public boolean fullScreen;
    public boolean chatting;
    final TVController controller;

    public ControlState(TVController controller)
	{
	    this.controller = controller;
	}
}
