/*
 * Forwards every bottom-bar selection to MainActivityHigh.switchTab, passing the position
 * unchanged together with true; the activity decides what showing that tab involves.
 */
package listeners;

import com.quadazo.stickersnombres.activities.MainActivityHigh;

import io.github.vejei.bottomnavigationbar.BottomNavigationBar;

/** A bottom bar item shows its tab (items 0 to 3 are tabs 0 to 3). */
public class BottomNavSelectListener implements BottomNavigationBar.OnNavigationItemSelectedListener {
    private final MainActivityHigh activity;

    public BottomNavSelectListener(MainActivityHigh activity) {
        this.activity = activity;
    }

    @Override
    public void onNavigationItemSelected(int position) {
        activity.switchTab(position, true);
    }
}
