/*
 * Closes the dialog, then starts a gallery pick limited to images. The chosen image comes back to
 * the activity's onActivityResult under request code 20. AddButtonClickListener reaches the same
 * pick through the static pick method.
 */
package listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * The open-editor dialog's button: closes the dialog and asks the gallery for an image, which the
 * activity's onActivityResult opens in the editor.
 */
public class GalleryPickListener implements View.OnClickListener {
    /**
     * The code onActivityResult must match to recognise the gallery result.
     */
    public static final int IMAGE_GALLERY_REQUEST = 20;
    private final Activity activity;
    private final Dialog dialog;

    public GalleryPickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is not left showing behind the gallery or on
        // return.
        dialog.dismiss();
        pick(activity);
    }

    /** Asks the gallery for an image; the result comes back under IMAGE_GALLERY_REQUEST. */
    static void pick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, IMAGE_GALLERY_REQUEST);
    }
}
