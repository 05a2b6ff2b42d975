package galmevel.travel;

import android.app.Activity;

/**
 * The programme guide of one channel, a page a day.
 */
public class EPGActivity extends Activity {
}
