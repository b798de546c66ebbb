/*
 * Holds the dialog given at construction and dismisses it on click, leaving the activity as it is.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

/** Closes the editor help dialog. */
public class EditorHelpDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    public EditorHelpDismissListener(int kind, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
