/*
 * Settings screen that hosts the preference fragment built from root_preferences; changing the
 * "theme" entry sets the night mode immediately.
 */
package com.quadazo.stickersnombres.activities;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.quadazo.stickersnombres.R;

import base.ThemedActivity;

/** The app's preferences (R.xml.root_preferences), with the theme choice, applied at once through ThemedActivity. */
public class SettingsActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Only on first creation: after a recreation, such as a theme change, the fragment manager
        // restores the fragment itself, so it is not replaced by a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            findPreference("theme").setOnPreferenceChangeListener((preference, theme) -> {
                ThemedActivity.applyTheme((String) theme);
                // Returning true lets the preference save the new value.
                return true;
            });
        }
    }
}
