/*
 * Exercises ImagesActivity against the shared host. open builds the viewer for one image and waits
 * for both the blurred preview and the full picture. choose taps the download button and picks a
 * quality in its dialog. Saved files are judged by their centre pixel. The free-download count and
 * its 24-hour window are set up through DownloadPrefs.
 */
package com.quadazo.stickersnombres.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.quadazo.stickersnombres.Await;
import com.quadazo.stickersnombres.HostRunner;
import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.editor.Activities.PhotoEditorActivity;
import com.quadazo.stickersnombres.models.ImagesPOJO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import stubhost.ContentHost;

@RunWith(HostRunner.class)
public class ImagesActivityTest {
    private static final String BASE = "https://official-host.example/apps/ianames/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A saved image is expected in a Stickers Nombres folder inside the public Pictures directory,
     * under the image's name.
     */
    private final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stickers Nombres/ana.png");

    @Before
    public void setUp() throws Exception {
        ContentHost.shared();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainApplication.editorEnable = true;
        // The splash leaves the watermark switch and the downloaded watermark in app storage.
        app.getSharedPreferences("nombresIA", Context.MODE_PRIVATE).edit().putBoolean("valorMarcaAgua", true).apply();
        // The watermark is stored without its .png extension. The copy throws if the file already
        // exists, so it relies on fresh app storage for each test.
        Files.copy(Paths.get("stubs/host/data/official/apps/ianames/marca/V_Cuadrada.png"), new File(app.getFilesDir(), "V_Cuadrada").toPath());
    }

    private ImagesActivity open() {
        // The image this points at is the same file as the data's img/ana.png, which the checks
        // below read directly.
        Intent intent = new Intent(app, ImagesActivity.class).putExtra("pojo", new ImagesPOJO("ana", BASE + "img/ana.png", true));
        ActivityController<ImagesActivity> controller = Robolectric.buildActivity(ImagesActivity.class, intent).setup();
        ImagesActivity activity = controller.get();
        ImageView thumb = activity.findViewById(R.id.thumbView);
        // The preview and the full image are awaited separately because each appears on its own.
        Await.until("blurred preview", () -> thumb.getDrawable() != null);
        ImageView photo = activity.findViewById(R.id.photo_view);
        Await.until("full image", () -> photo.getDrawable() != null);
        return activity;
    }

    private static void choose(ImagesActivity activity, int button) {
        LinearLayout nav = activity.findViewById(R.id.bottomButtonNav);
        // Child 0 of the bottom bar is the download button; child 1 opens the editor.
        nav.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    private static int centre(File png) throws Exception {
        BufferedImage image = ImageIO.read(png);
        // The alpha byte is masked off so only the colour is compared.
        return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xFFFFFF;
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // These toasts use a custom layout, so the text is read from its toastText view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }

    @Test
    public void showsTheImageAndSavesItWithTheWatermark() throws Exception {
        ImagesActivity activity = open();
        choose(activity, R.id.botonBajaCalidad);
        Await.until("saved image", saved::exists);
        // A normal-quality save counts toward the daily free limit.
        assertEquals(1, ImagesActivity.getDownloadCount(activity));
        int original = centre(new File("stubs/host/data/official/apps/ianames/img/ana.png"));
        // A different centre pixel than the source shows the watermark was drawn over the image.
        assertNotEquals("watermark drawn", original, centre(saved));
        // The toast can come after the file appears, so it is awaited separately.
        Await.until("success toast", () -> activity.getString(R.string.descargaCompleta).equals(latestToast()));
    }

    @Test
    public void highQualityAfterTheRewardedAdHasNoWatermark() throws Exception {
        ImagesActivity activity = open();
        choose(activity, R.id.botonAltaCalidad);
        Await.until("saved image", saved::exists);
        // The same centre pixel as the source shows nothing was drawn there on the high-quality
        // path.
        assertEquals(centre(new File("stubs/host/data/official/apps/ianames/img/ana.png")), centre(saved));
        assertEquals("the rewarded download is not counted", 0, ImagesActivity.getDownloadCount(activity));
        // The next high-quality download watches a fresh ad, not the spent one.
        saved.delete();
        // With the file deleted first, the wait below can only pass on a second save.
        choose(activity, R.id.botonAltaCalidad);
        Await.until("saved again", saved::exists);
    }

    @Test
    public void withNoAdToShowHighQualitySaysSoAndSavesNothing() {
        // Ad loads fail with no-fill from here until tearDown resets them.
        MobileAds.failLoads(AdRequest.ERROR_CODE_NO_FILL);
        ImagesActivity activity = open();
        choose(activity, R.id.botonAltaCalidad);
        // The toast is read at once, without waiting, so the refusal must happen during the tap
        // itself.
        assertEquals(activity.getString(R.string.noADS), latestToast());
        assertFalse(saved.exists());
    }

    @After
    public void tearDown() {
        // The reset runs after every test, so a failing-load setting cannot leak into the next
        // one.
        MobileAds.resetLoads();
    }

    @Test
    public void theFreeLimitStopsNormalDownloadsWithinADay() {
        // Five downloads, the last one just now: the count is at the limit and the day has not
        // passed.
        app.getSharedPreferences("DownloadPrefs", Context.MODE_PRIVATE).edit()
                .putInt("downloadCount", 5).putLong("lastDownloadTime", System.currentTimeMillis()).apply();
        ImagesActivity activity = open();
        choose(activity, R.id.botonBajaCalidad);
        assertEquals(activity.getString(R.string.limitehoras), latestToast());
        assertFalse(saved.exists());
        // A refused download leaves the count unchanged.
        assertEquals(5, ImagesActivity.getDownloadCount(activity));
    }

    @Test
    public void theCountResetsAfterADay() {
        // 25 hours ago is past the 24-hour window, so this download restarts the count: 5 becomes
        // 1, not 6.
        app.getSharedPreferences("DownloadPrefs", Context.MODE_PRIVATE).edit()
                .putInt("downloadCount", 5).putLong("lastDownloadTime", System.currentTimeMillis() - 25 * 3600_000L).apply();
        ImagesActivity activity = open();
        choose(activity, R.id.botonBajaCalidad);
        Await.until("saved image", saved::exists);
        assertEquals(1, ImagesActivity.getDownloadCount(activity));
    }

    @Test
    public void theEditorButtonOpensTheImageInTheEditor() {
        ImagesActivity activity = open();
        LinearLayout nav = activity.findViewById(R.id.bottomButtonNav);
        // Child 1 of the bottom bar opens the editor.
        nav.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), started.getComponent().getClassName());
        // The editor is handed the image's remote address, not a local file, and loads it itself.
        assertEquals(BASE + "img/ana.png", started.getStringExtra("SELECTED_PHOTOS"));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, started).setup().get();
        ImageView photo = editor.findViewById(R.id.photo_editor_view);
        // This waits for a decoded bitmap rather than any drawable, so a placeholder does not
        // pass.
        Await.until("editor image", () -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void withoutAPojoTheViewerCloses() {
        // As on a device, an activity that finishes in onCreate goes on to onDestroy alone.
        ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class, new Intent(app, ImagesActivity.class)).create().get();
        // With no pojo extra the activity finishes during create, so only create() is run rather
        // than the full setup().
        assertTrue(activity.isFinishing());
    }
}
