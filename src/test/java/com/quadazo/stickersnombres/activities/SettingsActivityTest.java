/*
 * Checks the theme preference. A stored "dark" is applied when the application's onCreate runs and
 * is seen by the splash screen. Each pick in the ListPreference dialog sets AppCompatDelegate's
 * default night mode and changes the open screen's configuration at once.
 */
package com.quadazo.stickersnombres.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.quadazo.stickersnombres.HostRunner;
import com.quadazo.stickersnombres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Masks uiMode to the night bits, so the result reflects the resolved configuration and not
     * the requested mode.
     */
    private static boolean night(Activity activity) {
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private static ListPreference theme(ActivityController<SettingsActivity> settings) {
        return ((PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentById(R.id.settings)).findPreference("theme");
    }

    /** A stored "dark" holds from the application's start; each choice holds at once on the open screen. */
    @Test
    public void theStoredThemeHoldsFromTheStartAndAChoiceAtOnce() {
        // commit() writes synchronously, so the value is in place before onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme", "dark").commit();
        // Calls onCreate again so the application reads the stored theme.
        app.onCreate();
        assertTrue(night(Robolectric.buildActivity(SplashActivity.class).setup().get()));

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals("dark", theme(settings).getValue());
        // Indexed by list entry: 0 is light, 1 is dark, 2 follows the system.
        int[] modes = {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        // The order 0, 2, 1 makes each pick differ from the last: dark to light, light to system,
        // system to dark. The test configuration is not night, so only entry 1 turns night on.
        for (int entry : new int[] {0, 2, 1}) {
            theme(settings).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(modes[entry], AppCompatDelegate.getDefaultNightMode());
            assertEquals(entry == 1, night(settings.get()));
        }
    }
}
