/*
 * Copies the JSON content files from the host's data folders flat into the app's files directory.
 * Screen tests can then start as if the splash had already downloaded them.
 */
package com.quadazo.stickersnombres;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** The content files as the splash leaves them in app storage, taken from the content host stand-in's data. */
public final class SplashFiles {
    public static final Path DATA = Paths.get("stubs/host/data/official/apps/ianames");

    private SplashFiles() {
    }

    /** The root and category files; settings.json holds the served array's object. */
    public static void place(Context context) throws Exception {
        // The first entry resolves to the data root itself; files from both category folders land
        // beside the root files in one flat directory.
        for (String dir : new String[]{"", "categorias_imagen", "categorias_editor"}) {
            try (Stream<Path> files = Files.list(DATA.resolve(dir))) {
                // Only .json files are taken, so subfolders and images are skipped. Copying
                // without a replace option throws if a target exists, so this needs a fresh files
                // directory and names that are unique across the folders.
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json"))::iterator) {
                    Files.copy(f, new File(context.getFilesDir(), f.getFileName().toString()).toPath());
                }
            }
        }
        // The host serves settings.json as an array, but the stored copy is its first element
        // alone. Files.write overwrites the raw copy the loop made.
        String settings = new JSONArray(new String(Files.readAllBytes(DATA.resolve("settings.json")), StandardCharsets.UTF_8)).getJSONObject(0).toString();
        Files.write(new File(context.getFilesDir(), "settings.json").toPath(), settings.getBytes(StandardCharsets.UTF_8));
    }
}
