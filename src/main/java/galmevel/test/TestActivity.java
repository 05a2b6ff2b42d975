package galmevel.test;

import android.app.Activity;
import android.os.Bundle;

import galmevel.travel.R;

import unnamed.ChannelPlayClickListener;

/**
 * Test screen: one button that plays the test channel in GalmevelMediaActivity.
 */
public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		findViewById(R.id.test_play).setOnClickListener(new ChannelPlayClickListener(this));
	}
}
