package galmevel.travel;

import android.app.Application;

/**
 * The application object: the manifest names it, and screens reach it through
 * getApplicationContext().
 */
public class GalmevelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
