package galmevel.travel;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

import unnamed.AlarmScheduler;
import unnamed.Channel;
import unnamed.PlayRequest;
import unnamed.SdkEnvironment;

/**
 * The application object: the manifest names it, and screens reach it through
 * getApplicationContext().
 */
public class GalmevelApplication extends Application {

    private AlarmScheduler dataStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the SDK core: stores, updaters, push and statistics, for the default session.
        PlayRequest session = new PlayRequest();
        // The key the push server knows the app by (values/push.xml).
        session.token = getString(R.string.push_app_key);
        SdkEnvironment.init(this, session);
    }

    /** Plays the channel at position of a list the user tapped. */
    public static void playFromList(Activity activity, ArrayList channels, int position) {
        // With a TV connected, the channel plays on the TV, steered from the remote screen.
        if (ControllerActivity.getTVController(activity).isConnected()) {
            ControllerActivity.open(activity, channels, position);
            return;
        }
        playChannel(activity, (Channel) channels.get(position));
    }

    /** Plays a list (a column's videos) from position on. */
    public static void playList(Activity activity, ArrayList channels, int position) {
        playFromList(activity, channels, position);
    }

    public static void playChannel(Activity activity, Channel channel) {
        SdkEnvironment.play(activity, channel);
    }

    /** The programme reservations: their database, opened on first use, and their alarms. */
    public AlarmScheduler getDataStore() {
        if (dataStore == null)
            dataStore = new AlarmScheduler(this);
        return dataStore;
    }
}
