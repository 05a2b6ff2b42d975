/*
 * Checks two parts of MainActivity. The About button starts AboutActivity with no transition
 * animation, and that screen's back control finishes it. The back key opens a confirmation dialog:
 * cancel keeps the activity and the SDK context, while ok finishes the activity and clears the
 * context, which a new MainActivity sets again. The exit test first resets process-wide singletons
 * through reflection, so the SDK is set up by this test's application.
 */
package galmevel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Analytics;
import unnamed.SdkEnvironment;
import unnamed.StatisticsManager;

/**
 * The main screen's About button and its exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndExitTest {

    @Test
    public void aboutOpensWithoutAnimationAndItsBackClosesIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_about).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        // Comparing the whole flag set means no flag other than no-animation is set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, open.getFlags());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        // The version text is read from the about screen's version view.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void exitStopsTheSdkAndANewStartBringsItBack() throws Exception {
        // The SDK core lives once a process, and an earlier test's app (its receivers gone with it)
        // may hold it: forget it, so this start sets it up for this app.
        ReflectionHelpers.setStaticField(SdkEnvironment.class, "instance", null);
        // The statistics and storage singletons and the analytics sender are reset too, so nothing
        // left from an earlier application is reused.
        ReflectionHelpers.setStaticField(StatisticsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(Class.forName("unnamed.StorageHelper"), "instance", null);
        Analytics.sender = null;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.cancel).performClick();
        // Cancel dismisses the dialog but leaves the activity running, with the SDK context still
        // this application.
        assertFalse(question.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(main.getApplication(), SdkEnvironment.getContext());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(main.isFinishing());
        // Ok finishes the activity and clears the SDK context to null.
        assertNull(SdkEnvironment.getContext());

        Robolectric.setupActivity(MainActivity.class);
        // Setting up a fresh MainActivity brings the SDK context back.
        assertNotNull(SdkEnvironment.getContext());
    }
}
