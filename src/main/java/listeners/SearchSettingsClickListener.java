/*
 * Gives one menu item two jobs depending on the search view's state: collapsed, it opens the
 * settings; expanded, it resubmits the current query.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.quadazo.stickersnombres.activities.SettingsActivity;

/**
 * The settings item of the searchable tabs. While the search is open it shows a search icon and
 * submits the typed query; otherwise it opens the settings.
 */
public class SearchSettingsClickListener implements MenuItem.OnMenuItemClickListener {
    private final Activity activity;
    private final SearchView searchView;

    public SearchSettingsClickListener(Activity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // isIconified is true while the search view is collapsed to its icon.
        if (searchView.isIconified()) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else {
            // Setting the same text with submit true fires the view's query-submit listener, as
            // the keyboard's search key would; the click is then reported as handled.
            searchView.setQuery(searchView.getQuery(), true);
        }
        return true;
    }
}
