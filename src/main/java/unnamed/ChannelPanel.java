package unnamed;

import android.view.View;

/** A panel laid over the player; its owner adds getView() to the screen. */
public abstract class ChannelPanel {

	public abstract View getView();
}
