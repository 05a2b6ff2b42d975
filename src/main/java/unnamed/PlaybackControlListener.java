/*
 * Exit handler for the share UI: closes the share menu when it is open; otherwise it hides the
 * share panel, clears the share state and shows the player controls again.
 */
package unnamed;

import android.view.View;

final class PlaybackControlListener
  implements ExitHandler
{
  
  final PlayerController owner;

  PlaybackControlListener(PlayerController controller)
  {
this.owner = controller;
  }

  @Override
  public final void onExit() {
    if (this.owner.shareMenuShown)
    {
      PlayerController.setShareMenuVisible(this.owner, false);
    }
    else
    {
      this.owner.shareHolder.panel.setVisibility(View.GONE);
      ShareUtils.clearShareState();
      this.owner.setControlsVisible(true);
    }
  }
}
