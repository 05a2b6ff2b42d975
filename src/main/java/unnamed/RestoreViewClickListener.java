/*
 * Shrinks the player controls: posts message 1009, restores the controls, then shows the mini
 * controls in place of the full ones. It uses the first pair when both views exist and the
 * alternate pair otherwise, the reverse of ToggleViewClickListener.
 */
package unnamed;

import android.view.View;

final class RestoreViewClickListener
  implements View.OnClickListener
{
  
  final PlayerController owner;

  RestoreViewClickListener(PlayerController controller)
  {
this.owner = controller;
  }

  @Override
  public final void onClick(View view) {
    this.owner.handler.sendEmptyMessage(1009);
    this.owner.restoreControls();
    if ((this.owner.miniControls != null) && (this.owner.fullControls != null))
    {
      this.owner.fullControls.setVisibility(View.GONE);
      this.owner.miniControls.setVisibility(View.VISIBLE);
    }
    else if ((this.owner.miniControlsAlt != null) && (this.owner.fullControlsAlt != null))
    {
      this.owner.fullControlsAlt.setVisibility(View.GONE);
      this.owner.miniControlsAlt.setVisibility(View.VISIBLE);
    }
  }
}
