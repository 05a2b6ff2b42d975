package galmevel.travel;

import android.app.Activity;

/**
 * The ad screen that a shake on the remote screen opens (ShakeAdRunnable, on channel 5042). Its
 * content belongs to the ad part of the app; here it is only the screen ShakeAdRunnable names.
 */
public class AdActivity extends Activity {
}
