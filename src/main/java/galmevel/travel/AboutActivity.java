package galmevel.travel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.AboutBackClickListener;

/**
 * The About screen: the app's name and version, and a back button. It opens without a transition
 * (AboutClickListener's FLAG_ACTIVITY_NO_ANIMATION) and closes the same way.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_back).setOnClickListener(new AboutBackClickListener(this));
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.aboutVersion, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void closeActivity(AboutActivity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
