/*
 * When this handler's network is selected, hides the controller's share menu and calls the share
 * manager with 2.
 */
package unnamed;

final class QqWeiboShareListener
  implements QqWeiboLoginHandler
{
  
  final PlayerController owner;

  QqWeiboShareListener(PlayerController controller)
  {
this.owner = controller;
  }

  @Override
  public final void onNetworkSelected() {
    PlayerController.setShareMenuVisible(this.owner, false);
    this.owner.shareManager.share(2);
  }
}
