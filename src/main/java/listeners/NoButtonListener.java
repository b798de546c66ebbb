/*
 * Dismisses the dialog on click and leaves the activity running, unlike YesButtonListener, which
 * also finishes it.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

/** The exit dialog's "no": closes only the dialog. */
public class NoButtonListener implements View.OnClickListener {
    private final Dialog dialog;

    public NoButtonListener(int kind, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
