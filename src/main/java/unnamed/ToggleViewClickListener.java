/*
 * Expands the player controls by hiding the mini controls and showing the full ones, using the
 * first pair when both its views exist and the alternate pair otherwise. It then posts message
 * 10008, even when neither pair exists.
 */
package unnamed;

import android.view.View;

final class ToggleViewClickListener
  implements View.OnClickListener
{
	
	final PlayerController owner;
	
  ToggleViewClickListener(PlayerController controller)
  {
this.owner = controller;
  }

  @Override
  public final void onClick(View paramView) {
    if ((this.owner.miniControls != null) && (this.owner.fullControls != null))
    {
      this.owner.miniControls.setVisibility(View.GONE);
      this.owner.fullControls.setVisibility(View.VISIBLE);
    }
    else if ((this.owner.miniControlsAlt != null) && (this.owner.fullControlsAlt != null))
    {
      this.owner.miniControlsAlt.setVisibility(View.GONE);
      this.owner.fullControlsAlt.setVisibility(View.VISIBLE);
    }
    this.owner.handler.sendEmptyMessage(10008);
  }
}
