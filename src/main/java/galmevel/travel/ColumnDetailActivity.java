package galmevel.travel;

import android.app.Activity;

/**
 * The videos of one column (category).
 */
public class ColumnDetailActivity extends Activity {
}
