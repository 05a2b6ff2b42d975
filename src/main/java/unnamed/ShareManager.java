package unnamed;

import android.content.Intent;

import galmevel.travel.OauthActivity;

/**
 * Signs in to the networks of the sign-in panel: share(apiType) opens the network's sign-in screen
 * (OauthActivity) for a result to the video screen, which hands it to
 * PlayerController.onSignInResult.
 */
final class ShareManager {
	final PlayerController player;

	ShareManager(PlayerController player) {
		this.player = player;
	}

	/** Opens the sign-in screen of network apiType; the request code is apiType. */
	final void share(int apiType) {
		Intent intent = new Intent(player.activity, OauthActivity.class);
		intent.putExtra(OauthActivity.EXTRA_API_TYPE, apiType);
		player.activity.startActivityForResult(intent, apiType);
	}
}
