/*
 * When this handler's network is selected, hides the controller's share menu and calls the share
 * manager with 4.
 */
package unnamed;

final class FacebookShareListener
  implements FacebookLoginHandler
{
  
  final PlayerController owner;

  FacebookShareListener(PlayerController controller)
  {
this.owner = controller;
  }

  @Override
  public final void onNetworkSelected() {
    PlayerController.setShareMenuVisible(this.owner, false);
    this.owner.shareManager.share(4);
  }
}
