/*
 * Base activity that sets AppCompat's app-wide night mode from the stored "theme" preference
 * before each screen is created. The static helpers are also called from the application and from
 * the settings screen.
 */
package base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

/** An activity in the theme chosen in SettingsActivity ("theme": light, dark or system). */
public class ThemedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the screen is built in the chosen mode instead of being
        // recreated afterwards.
        applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    /** Applies the stored choice (MainApplication at start, and each themed screen). */
    public static void applyTheme(Context context) {
        applyTheme(PreferenceManager.getDefaultSharedPreferences(context).getString("theme", "system"));
    }

    /** Sets the whole app's night mode for a theme choice; AppCompat recreates the open screens. */
    public static void applyTheme(String theme) {
        // Any value other than light or dark, including the "system" default, follows the device
        // setting.
        AppCompatDelegate.setDefaultNightMode("light".equals(theme) ? AppCompatDelegate.MODE_NIGHT_NO
                : "dark".equals(theme) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
