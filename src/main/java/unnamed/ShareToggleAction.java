package unnamed;

final class ShareToggleAction implements ShareToggleCallback {
   final PlayerController player;

   ShareToggleAction(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void toggleShare() {
      if(this.player.shareMode) {
         this.player.setControlsVisible(true);
      } else {
         // shareMode decides the branch: in shareMode only the controls are shown. Otherwise
         // ShareUtils' share state is cleared before the share view opens.
         ShareUtils.clearShareState();
         this.player.setShareVisible(true);
      }

   }
}
