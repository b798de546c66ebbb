package com.quadazo.stickersnombres.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadazo.stickersnombres.Await;
import com.quadazo.stickersnombres.HostRunner;
import com.quadazo.stickersnombres.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import stubhost.ContentHost;

@RunWith(HostRunner.class)
public class MainActivityTest {
    private static final Path DATA = Paths.get("stubs/host/data/official/apps/ianames");
    private final Application app = RuntimeEnvironment.getApplication();

    /** The content files as the splash leaves them in app storage; settings.json holds the object. */
    @Before
    public void setUp() throws Exception {
        ContentHost.shared();
        for (String dir : new String[]{"", "categorias_imagen", "categorias_editor"}) {
            try (Stream<Path> files = Files.list(DATA.resolve(dir))) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json"))::iterator) {
                    Files.copy(f, new File(app.getFilesDir(), f.getFileName().toString()).toPath());
                }
            }
        }
        String settings = new JSONArray(new String(Files.readAllBytes(DATA.resolve("settings.json")), StandardCharsets.UTF_8)).getJSONObject(0).toString();
        Files.write(new File(app.getFilesDir(), "settings.json").toPath(), settings.getBytes(StandardCharsets.UTF_8));
    }

    private static RecyclerView list(MainActivity activity, int fragment) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(fragment);
        return f.requireView().findViewById(R.id.recyclerView);
    }

    private static void showing(RecyclerView list, int count) {
        Await.until(count + " items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    @Test
    public void opensOnTheImagesTabWithTheMainList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.subMenu_images), ((TextView) activity.findViewById(R.id.tabname)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainContainerImageFragment).getVisibility());
        showing(list(activity, R.id.ImagesFragment), 10);
        activity.findViewById(R.id.main_Memes).performClick();
        showing(list(activity, R.id.ImagesFragment), 6);
    }
}
