/*
 * Checks that MainActivity settles on the Home tab at start, and that clicking the Live tab
 * selects both its icon and its label while deselecting Home.
 */
package galmevel.travel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnHomeAndSwitchesTabOnClick() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Home opens once the update check at start is over (it runs in the background).
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s. Idling after each sleep lets the background check post its result.
        while (!activity.findViewById(R.id.iv_menu_home).isSelected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.findViewById(R.id.iv_menu_home).isSelected());

        // The tab switch happens synchronously on the click, so no wait is needed before the
        // assertions.
        activity.findViewById(R.id.layout_menu_live).performClick();

        assertTrue(activity.findViewById(R.id.iv_menu_live).isSelected());
        assertTrue(activity.findViewById(R.id.tv_menu_live).isSelected());
        assertFalse(activity.findViewById(R.id.iv_menu_home).isSelected());
    }
}
