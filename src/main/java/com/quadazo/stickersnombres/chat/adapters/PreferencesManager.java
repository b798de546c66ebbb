/*
 * Stores the chosen tag words as one JSON array string in the "Ai_Tags" preferences. toggleItem
 * reads the list, flips one word and writes the whole array back.
 */
package com.quadazo.stickersnombres.chat.adapters;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The tag words chosen for the AI prompt, in the order they were chosen. */
public class PreferencesManager {
    private static final String PREFS_NAME = "Ai_Tags";
    private static final String KEY_SELECTED = "selectedTags";

    public static List<String> getSelectedItems(Context context) {
        List<String> items = new ArrayList<>();
        // When nothing is stored yet, the value reads as an empty array.
        String json = prefs(context).getString(KEY_SELECTED, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /** Chooses the word, or drops it when it is already chosen. */
    public static void toggleItem(Context context, String item) {
        List<String> items = getSelectedItems(context);
        // remove drops the first equal entry. Since toggling never adds a word twice, choosing
        // "a", then "b", then "a" again leaves ["b"].
        if (!items.remove(item)) {
            items.add(item);
        }
        prefs(context).edit().putString(KEY_SELECTED, new JSONArray(items).toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
