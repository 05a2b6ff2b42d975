package galmevel.MediaPlay;

import android.app.Activity;

/**
 * Full-screen video player screen, started by PlayUtils.playChannel for video channels. Its
 * screen and controls are built in its own step.
 */
public class VideoActivity extends Activity {
}
