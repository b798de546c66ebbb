/*
 * Starts SettingsActivity from the given activity on every tap of its menu item, returning true so
 * the menu treats the click as consumed.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.quadazo.stickersnombres.activities.SettingsActivity;

/** The settings item of the editor tab: opens the settings. */
public class SettingsMenuClickListener implements MenuItem.OnMenuItemClickListener {
    private final Activity activity;

    public SettingsMenuClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        return true;
    }
}
