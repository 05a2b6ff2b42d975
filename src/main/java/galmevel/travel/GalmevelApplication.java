package galmevel.travel;

import android.app.Application;

import unnamed.PlayRequest;
import unnamed.SdkEnvironment;

/**
 * The application object: the manifest names it, and screens reach it through
 * getApplicationContext().
 */
public class GalmevelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the SDK core: stores, updaters, push and statistics, for the default session.
        SdkEnvironment.init(this, new PlayRequest());
    }
}
