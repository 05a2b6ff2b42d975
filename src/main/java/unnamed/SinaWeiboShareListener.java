/*
 * When this handler's network is selected, hides the controller's share menu and calls the share
 * manager with 1.
 */
package unnamed;

final class SinaWeiboShareListener
  implements SinaWeiboLoginHandler
{
  
  final PlayerController owner;

  SinaWeiboShareListener(PlayerController controller)
  {
this.owner = controller;
  }

  @Override
  public final void onNetworkSelected() {
    PlayerController.setShareMenuVisible(this.owner, false);
    this.owner.shareManager.share(1);
  }
}
