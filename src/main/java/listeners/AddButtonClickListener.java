/*
 * Starts the same gallery pick as the editor dialog, with no dialog to dismiss; the picked image
 * returns to the activity under GalleryPickListener.IMAGE_GALLERY_REQUEST.
 */
package listeners;

import android.app.Activity;
import android.view.View;

/** The bottom bar's centre "add" button: asks the gallery for an image to open in the editor. */
public class AddButtonClickListener implements View.OnClickListener {
    private final Activity activity;

    public AddButtonClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GalleryPickListener.pick(activity);
    }
}
