/*
 * When this handler's network is selected, hides the controller's share menu and calls the share
 * manager with 5.
 */
package unnamed;

final class SinaWeiboAltShareListener
  implements SinaWeiboAltLoginHandler
{
  
  final PlayerController owner;

  SinaWeiboAltShareListener(PlayerController controller)
  {
this.owner = controller;
  }

  @Override
  public final void onNetworkSelected() {
    PlayerController.setShareMenuVisible(this.owner, false);
    this.owner.shareManager.share(5);
  }
}
