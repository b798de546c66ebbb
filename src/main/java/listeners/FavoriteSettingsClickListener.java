/*
 * Opens SettingsActivity from the activity it was built with whenever the menu item is tapped. It
 * returns true to mark the click consumed, so no other handling runs.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.quadazo.stickersnombres.activities.SettingsActivity;

/** The settings item of the favourites tab: opens the settings. */
public class FavoriteSettingsClickListener implements MenuItem.OnMenuItemClickListener {
    private final Activity activity;

    public FavoriteSettingsClickListener(Activity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        return true;
    }
}
