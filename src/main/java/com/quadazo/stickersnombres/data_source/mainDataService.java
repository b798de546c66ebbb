/*
 * Reads JSON lists stored under the app's files directory and hands them out in pages of
 * PAGE_SIZE. Each request is queued on one worker thread, which rereads and reparses the whole
 * file, filters image entries for COMIENZO and SEARCH, slices out the requested page and passes it
 * to the callback. Requests therefore finish in the order they were made.
 */
package com.quadazo.stickersnombres.data_source;

import android.content.Context;
import android.util.Log;

import com.quadazo.stickersnombres.models.EditorPOJO;
import com.quadazo.stickersnombres.models.ImagesPOJO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the lists that the splash screen downloaded into app storage, one page at a time, read
 * off the main thread. The callback runs on the worker thread.
 */
public class mainDataService {
    private static final String TAG = "mainDataService";
    public static final int PAGE_SIZE = 10;

    /** Which list a screen asks for. */
    public enum QueryType {
        NONE, MEMES, AVATAR, LOVE, EVENTS, CATEGORY, EDITOR, FAVORITE,
        /** Main list, names starting with the query. */
        COMIENZO,
        /** Main list, names containing the query. */
        SEARCH
    }

    public interface WallpapersCallback {
        void onResult(ArrayList<ImagesPOJO> list);
    }

    public interface EditorCallback {
        void onResult(ArrayList<EditorPOJO> list);
    }

    private final Context context;
    /**
     * A single thread runs requests one at a time, so files are never parsed concurrently. The
     * thread is never shut down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public mainDataService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Page 1 is the first PAGE_SIZE items; a page past the end is an empty list. extras is the
     * category name for CATEGORY and the query for COMIENZO and SEARCH.
     */
    public void getWallpapers(int page, QueryType type, String extras, String catSearch, WallpapersCallback callback) {
        // The whole read and the page slice run on the worker, and the caller returns at once.
        executor.execute(() -> callback.onResult(page(readImages(type, extras), page)));
    }

    private ArrayList<ImagesPOJO> readImages(QueryType type, String extras) {
        ArrayList<ImagesPOJO> all = new ArrayList<>();
        JSONArray array = readArray(fileFor(type, extras));
        // Both sides are lower-cased with Locale.ROOT, so matching ignores case the same way on
        // every device. A null query becomes empty and then matches every name.
        String query = extras == null ? "" : extras.toLowerCase(Locale.ROOT);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not objects are skipped; missing fields read as empty text or
            // false.
            if (o == null) continue;
            String name = o.optString("name");
            String lower = name.toLowerCase(Locale.ROOT);
            if (type == QueryType.COMIENZO && !lower.startsWith(query)) continue;
            if (type == QueryType.SEARCH && !lower.contains(query)) continue;
            all.add(new ImagesPOJO(name, o.optString("url"), o.optBoolean("square")));
        }
        return all;
    }

    /** Editor templates by page: principal_editor.json, or <category>.json for a category. */
    public void getEditorTemplates(int page, String category, EditorCallback callback) {
        executor.execute(() -> {
            ArrayList<EditorPOJO> all = new ArrayList<>();
            JSONArray array = readArray(category == null ? "principal_editor.json" : category + ".json");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) continue;
                all.add(new EditorPOJO(o.optString("name"), o.optString("example"), o.optString("text"),
                        o.optString("blank"), o.optBoolean("square")));
            }
            callback.onResult(page(all, page));
        });
    }

    private static String fileFor(QueryType type, String extras) {
        switch (type) {
            case MEMES:
            case AVATAR:
            case LOVE:
            case EVENTS:
                // MEMES reads memes.json, EVENTS reads events.json, and so on.
                return type.name().toLowerCase(Locale.ROOT) + ".json";
            case CATEGORY:
                return extras + ".json";
            case FAVORITE:
                return "favorites.json";
            default:
                // NONE, EDITOR, COMIENZO and SEARCH all read the main list.
                return "principal_imagenes.json";
        }
    }

    public static <T> ArrayList<T> page(ArrayList<T> all, int page) {
        // Page 2 starts at 10, so with 15 items it returns items 10 to 14. Page 3 starts at 20,
        // past the end, so it is empty, and page 0 is empty too.
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= all.size()) return new ArrayList<>();
        // The sublist is copied, so the returned page does not depend on the full list.
        return new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    /** The JSON array in the named file of app storage; empty when the file is missing or bad. */
    public JSONArray readArray(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) return new JSONArray();
        try {
            // The whole file is read into memory and decoded as UTF-8 before parsing.
            return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "readArray " + fileName, e);
            return new JSONArray();
        }
    }
}
