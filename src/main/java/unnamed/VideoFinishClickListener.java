/*
 * On click, logs an onVideoFinsh analytics event, then calls the controller's finish listener if
 * one is set.
 */
package unnamed;

import android.view.View;

final class VideoFinishClickListener implements View.OnClickListener
{
  final PlayerController owner;

  VideoFinishClickListener(PlayerController controller)
  {
    this.owner = controller;
  }

  @Override
  public final void onClick(View paramView)
  {
    Analytics.onEvent(this.owner.activity, "onVideoFinsh", null);
    if (this.owner.finishListener != null)
      this.owner.finishListener.onFinish();
  }
}
