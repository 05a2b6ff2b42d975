package unnamed;

import android.content.Intent;
import android.view.View;

import galmevel.test.GalmevelMediaActivity;
import galmevel.test.TestActivity;

/**
 * Event listener to start watching a channel.
 */
public final class ChannelPlayClickListener implements View.OnClickListener {

    final TestActivity activity;

    public ChannelPlayClickListener(TestActivity testActivity) {
        activity = testActivity;
    }

    /**
     * Starts the media activity for one fixed channel. Every extra is a constant, so the clicked
     * view has no effect on what plays.
     */
    @Override
    public void onClick(View v) {

        // The stream host is the system property galmevel.test.host, by default the test server's
        // address; tests and runs set it to 127.0.0.1.
        Intent intent = new Intent(activity, GalmevelMediaActivity.class);
        // These extras are stored as ints, so the receiver must read them with getIntExtra.
        intent.putExtra("media_type", 2);
        intent.putExtra("channel_name", "北京卫视");
        intent.putExtra("play_mode", 1);
        intent.putExtra("channel_url_level", 1);
        intent.putExtra("channel_id", 584);
        intent.putExtra("channel_cpid", 46);
        intent.putExtra("channel_type", 1);
        intent.putExtra("channel_url", "http://" + System.getProperty("galmevel.test.host", "203.0.113.10") + "/video1/index_128k.m3u8?date=20130606234704&uid=0&rnd=2013060623470416341&appk=APP_KEY_PLACEHOLDER&key=KEY_PLACEHOLDER");
        activity.startActivity(intent);
    }
}
