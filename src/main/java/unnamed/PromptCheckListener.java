/*
 * Wraps another button listener. On a click it records the user's opt-out from a prompt when the
 * checkbox is ticked, then forwards the click.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

public final class PromptCheckListener implements DialogInterface.OnClickListener {

    final DialogInterface.OnClickListener listener;
    final CheckBox checkBox;
    final SharedPreferences preferences;

    public PromptCheckListener(DialogInterface.OnClickListener listener, CheckBox box,
            SharedPreferences preferences) {
        this.listener = listener;
        this.checkBox = box;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no wrapped listener the click does nothing at all, not even saving the checkbox
        // state.
        if (listener != null) {
            if (checkBox.isChecked()) {
                SharedPreferences.Editor editor = preferences.edit();
                // Written with commit before delegating, so the stored false is on disk before the
                // wrapped listener runs; this listener does not dismiss the dialog itself.
                editor.putBoolean("showPrompt", false);
                editor.commit();
            }
            listener.onClick(dialog, which);
        }
    }
}
