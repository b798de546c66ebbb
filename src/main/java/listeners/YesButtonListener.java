/*
 * Dismisses the dialog before finishing the activity, so the dialog is closed instead of being
 * left attached to a finishing screen.
 */
package listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** The exit dialog's "yes": closes the dialog and the screen. */
public class YesButtonListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    public YesButtonListener(Activity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
