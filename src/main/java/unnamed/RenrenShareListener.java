/*
 * When this handler's network is selected, hides the controller's share menu and calls the share
 * manager with 3.
 */
package unnamed;

final class RenrenShareListener
  implements RenrenLoginHandler
{
  
  final PlayerController owner;

  RenrenShareListener(PlayerController controller)
  {
this.owner = controller;
  }

  @Override
  public final void onNetworkSelected() {
    PlayerController.setShareMenuVisible(this.owner, false);
    this.owner.shareManager.share(3);
  }
}
