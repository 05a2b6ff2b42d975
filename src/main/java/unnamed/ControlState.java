package unnamed;

public final class ControlState
{
    public boolean muted;
    public int volume;
    public boolean connected;
    public boolean playing;
    final TVController controller;

    public ControlState(TVController controller)
	{
	    this.controller = controller;
	}
}
