package galmevel.travel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnHomeAndSwitchesTabOnClick() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.findViewById(R.id.iv_menu_home).isSelected());

        activity.findViewById(R.id.layout_menu_live).performClick();

        assertTrue(activity.findViewById(R.id.iv_menu_live).isSelected());
        assertTrue(activity.findViewById(R.id.tv_menu_live).isSelected());
        assertFalse(activity.findViewById(R.id.iv_menu_home).isSelected());
    }
}
