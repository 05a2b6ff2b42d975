/*
 * Shows the exit dialog, checks connectivity, decides whether the native-library download prompt
 * is needed, and converts dp values to pixels.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.Toast;

public final class UiUtils {

    public static Dialog showExitDialog(Activity activity, Context themedContext) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(themedContext);

        // Not cancelable, so the dialog closes only through its buttons: the positive one finishes
        // the activity, the negative one just dismisses.
        dialog.setTitle(ResourceLoader.getLocalizedText(15)).
                setMessage(ResourceLoader.getLocalizedText(17)).
                setCancelable(false).
                setPositiveButton(ResourceLoader.getLocalizedText(13), new FinishActivityListener(activity)).
                setNegativeButton(ResourceLoader.getLocalizedText(12), new DismissOnlyListener());

        Dialog ad = dialog.create();
        ad.show();
        return ad;
    }

    /**
     * 检查网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which is reported as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    public static Dialog showUpdateDialog(Context themedContext, Callback callback) {
        AlertDialog dialog = null;
        // There are three outcomes. With bundled libraries no dialog is built: ready libraries let
        // the callback proceed, and missing ones raise a toast. Without bundled libraries and with
        // them not ready, a dialog is created but not shown, so the caller must show it; this is
        // the only non-null return. Otherwise the callback proceeds at once. The session must be
        // non-null here.
        if (SdkEnvironment.getSession().libsBundled) {
            if (NativeLibLoader.areLibsReady()) {
                if (callback != null) {
                    callback.proceed();
                }
            } else {
                Toast.makeText(themedContext, "Can't find library!", Toast.LENGTH_SHORT).show();
            }

        } else if (!NativeLibLoader.areLibsReady()) {
            AlertDialog.Builder uiDialog = new AlertDialog.Builder(themedContext);
            uiDialog.setTitle(ResourceLoader.getLocalizedText(15)).
                    setMessage(ResourceLoader.getLocalizedText(70)).
                    setCancelable(false).
                    setPositiveButton(ResourceLoader.getLocalizedText(13),
                            new DownloadClickListener(themedContext, callback)).
                    setNegativeButton(ResourceLoader.getLocalizedText(12),
                            new CallbackClickListener(callback));
            dialog = uiDialog.create();
        } else if (callback != null) {
            callback.proceed();
        }

        return dialog;
    }


    public static int dpToPx(Context context, float dp)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5, where plain truncation gives 4.
        return (int)(dp * scale + 0.5f);
    }

    public static int dimenToPx(Context context, int dimen)
    {
        // Treats the int as dp and truncates instead of rounding, so 3 at density 1.5 gives 4.5,
        // cast to 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimen,
                context.getResources().getDisplayMetrics());
    }
}
