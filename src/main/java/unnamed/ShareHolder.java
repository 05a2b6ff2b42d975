package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import galmevel.travel.R;

/**
 * The share panel of the player (PlayerController.setShareVisible): Share posts the channel to
 * every signed-in network (ShareSendTask), or, with none signed in, opens the sign-in panel
 * (UpdateWeiboCheck); Close closes it (ExitShareListener). Built in code, hidden at first.
 */
final class ShareHolder {
	final View panel;

	ShareHolder(final PlayerController player) {
		final UpdateWeiboCallback updateCheck = new UpdateWeiboCheck(player);
		final ExitShareCallback exit = new ExitShareListener(player);
		Context context = player.activity;
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundResource(R.color.video_panel);
		bar.setPadding(8, 8, 8, 8);
		// The panel takes its touches, so they do not reach the video beneath.
		bar.setClickable(true);
		TextView title = new TextView(context);
		title.setText(R.string.share_title);
		title.setTextColor(context.getResources().getColor(R.color.video_text));
		title.setPadding(8, 8, 8, 8);
		bar.addView(title);
		addButton(bar, R.string.share_post, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateCheck.onUpdateWeibo()) {
					new ShareSendTask(player, (byte) 0).execute();
					exit.onExitShare();
				}
			}
		});
		addButton(bar, R.string.share_close, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit.onExitShare();
			}
		});
		bar.setVisibility(View.GONE);
		panel = bar;
	}

	private static void addButton(LinearLayout bar, int text, View.OnClickListener listener) {
		Button button = new Button(bar.getContext());
		button.setText(text);
		button.setTextColor(bar.getContext().getResources().getColor(R.color.video_text));
		button.setBackgroundResource(R.drawable.video_button);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(4, 0, 4, 0);
		bar.addView(button, params);
	}
}
