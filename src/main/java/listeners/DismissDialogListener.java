/*
 * Holds one dialog and dismisses it whenever the view it is attached to is clicked.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

/** Closes the message dialog. */
public class DismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
