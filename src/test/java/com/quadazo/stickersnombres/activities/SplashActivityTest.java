/*
 * Runs SplashActivity against ContentHost, which can serve changed bytes or be marked down per
 * host. Each test checks which screen opens first, which files land in storage and which
 * preferences are written. run() builds the splash, waits for its first started activity, then
 * advances the main looper 13 seconds and asserts that nothing else starts. setUp stores
 * isIntroOpnend as true in myPrefs before every run. serveSettings and cacheVersion both start
 * from the same settings source, one to change what mirror two serves and one to seed a cached
 * copy whose version decides whether content downloads.
 */
package com.quadazo.stickersnombres.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.quadazo.stickersnombres.Await;
import com.quadazo.stickersnombres.HostRunner;
import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.editor.Activities.HomeActivity;
import com.quadazo.stickersnombres.editor.Activities.PhotoEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubhost.ContentHost;

@RunWith(HostRunner.class)
public class SplashActivityTest {
    /**
     * A path relative to the working directory; each helper re-reads it, so edits from earlier
     * calls never stack.
     */
    private static final String SETTINGS = "stubs/host/data/mirror-two/settings.json";
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentHost host;

    @Before
    public void setUp() throws Exception {
        host = ContentHost.shared();
        app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("isIntroOpnend", true).apply();
    }

    /** The ad stand-in's hooks outlive a test. */
    @After
    public void tearDown() {
        MobileAds.resetLoads();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private boolean stored(String name) {
        return new File(app.getFilesDir(), name).exists();
    }

    /** Starts the splash and returns the class name of the first screen it opens. */
    private String run(SplashActivity[] splash) {
        // The optional array is an out-parameter that hands the created splash back to the caller.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (splash != null) splash[0] = activity;
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent that getNext consumed.
        Await.until("next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Nothing else opens afterwards, the 12 s ad timeout included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertNull(shadowOf(activity).getNextStartedActivity());
        return next[0].getComponent().getClassName();
    }

    private void serveSettings(String from, String to) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8);
        // A plain text replace on the raw file: from must match its spacing exactly, as in
        // "\"jump\": false", or the file is served unchanged.
        host.serve(ContentHost.MIRROR_TWO, "/settings.json", json.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private void cacheVersion(String version) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8);
        // The source holds an array; the text from the first '{' to the last '}' is the object as
        // stored in app storage. Every "\"1.0\"" in it is replaced, so cacheVersion("0.9") marks
        // the cache older.
        String object = json.substring(json.indexOf('{'), json.lastIndexOf('}') + 1).replace("\"1.0\"", "\"" + version + "\"");
        Files.write(new File(app.getFilesDir(), "settings.json").toPath(), object.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aSecondStartProbesDownloadsEverythingAndOpensMainAfterTheAd() {
        SplashActivity[] splash = new SplashActivity[1];
        assertEquals(MainActivity.class.getName(), run(splash));
        // Probing settled on mirror two and saved it as preferredServer.
        assertEquals("https://mirror-two.example", prefs("AppPreferences").getString("preferredServer", null));
        for (String name : new String[] {"settings.json", "memes.json", "avatar.json", "love.json", "events.json",
                "Love.json", "Events.json", "ForYou.json", "Family.json", "principal_imagenes.json",
                "categorias_Images.json", "categorias_Editor.json", "principal_editor.json", "wallpapers.json",
                "prompts.json", "wall_categories.json", "V_Cuadrada", "V_Rectangular"}) {
            assertTrue(name, stored(name));
        }
        // 7 root files, 8 categories and both watermark images.
        assertEquals(17, splash[0].totalDownloads);
        assertEquals(17, splash[0].downloadedCount);
        // The status line ends on the verifying message.
        assertEquals(app.getString(R.string.msg_verificando), splash[0].statusText.getText().toString());
        SharedPreferences flags = prefs("nombresIA");
        assertTrue(flags.getBoolean("editor", false) && flags.getBoolean("valorMarcaAgua", false));
        assertEquals(5, flags.getInt("limiteFree", 0));
        // Turning on the editor flag in nombresIA also sets MainApplication.editorEnable.
        assertTrue(MainApplication.editorEnable);
        SharedPreferences ai = prefs("Ai_Generator");
        // The AI keys match those that MainActivityTest and CrearFragmentTest copy into
        // Ai_Generator themselves.
        assertTrue(ai.getBoolean("ai_generator", false));
        assertFalse(ai.getBoolean("ai_locked", true));
        assertEquals(3, ai.getInt("ai_coin_ad", 0));
        assertEquals(1, ai.getInt("ai_coin_cost", 0));
        assertEquals(24, ai.getInt("ai_ad_cd_hrs", 0));
    }

    @Test
    public void theCachedVersionDecidesWhetherToDownload() throws Exception {
        cacheVersion("1.0");
        assertEquals(MainActivity.class.getName(), run(null));
        // A cached version equal to the served "1.0" skips the download, so no content file
        // appears.
        assertFalse(stored("principal_imagenes.json"));

        cacheVersion("0.9");
        assertEquals(MainActivity.class.getName(), run(null));
        // An older cached "0.9" downloads everything and replaces the stored settings with the
        // served version.
        assertTrue(stored("principal_imagenes.json"));
        assertTrue(SplashActivity.readFileText(app, "settings.json").contains("\"version\":\"1.0\""));
    }

    @Test
    public void jumpOpensTheEditorHomeWithoutDownloading() throws Exception {
        serveSettings("\"jump\": false", "\"jump\": true");
        assertEquals(HomeActivity.class.getName(), run(null));
        assertEquals("https://mirror-two.example", prefs("AppPreferences").getString("preferredServer", null));
        // With jump set, HomeActivity opens before any content is stored, although the probed
        // server is still saved.
        assertFalse(stored("settings.json"));
    }

    @Test
    public void aSavedServerIsUsedWithoutProbing() {
        prefs("AppPreferences").edit().putString("preferredServer", "https://official-host.example").apply();
        assertEquals(MainActivity.class.getName(), run(null));
        assertEquals("https://official-host.example", prefs("AppPreferences").getString("preferredServer", null));
        // A saved server is used as is, and the official host serves the full content set.
        assertTrue(stored("principal_imagenes.json") && stored("Family.json") && stored("V_Rectangular"));
        assertEquals(5, prefs("nombresIA").getInt("limiteFree", 0));
        assertEquals(3, prefs("Ai_Generator").getInt("ai_coin_ad", 0));

        prefs("AppPreferences").edit().putString("preferredServer", "https://elsewhere.example").apply();
        // A saved server that serves nothing sends the app to HomeActivity.
        assertEquals(HomeActivity.class.getName(), run(null));
    }

    @Test
    public void aSettingsAnswerThatIsNotJsonOpensTheEditorHome() {
        byte[] page = "<html>".getBytes(StandardCharsets.UTF_8);
        // An HTML page in place of settings, whether from the probed host or a saved one, leads to
        // HomeActivity.
        host.serve(ContentHost.MIRROR_TWO, "/settings.json", page);
        assertEquals(HomeActivity.class.getName(), run(null));
        host.serve(ContentHost.OFFICIAL, "/apps/ianames/settings.json", page);
        prefs("AppPreferences").edit().putString("preferredServer", "https://official-host.example").apply();
        assertEquals(HomeActivity.class.getName(), run(null));
    }

    @Test
    public void withNoHostAnsweringTheEditorHomeOpens() {
        host.down(ContentHost.OFFICIAL);
        host.down(ContentHost.MIRROR_ONE);
        host.down(ContentHost.MIRROR_TWO);
        assertEquals(HomeActivity.class.getName(), run(null));
        // With every host down, no server is saved.
        assertNull(prefs("AppPreferences").getString("preferredServer", null));
    }

    @Test
    public void offlineTheEditorHomeOpensAndEditsAPickedPhoto() {
        // A null active network means no connection, so the splash goes to HomeActivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(HomeActivity.class.getName(), run(null));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.relative_layout_edit_photo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Local", editor.getStringExtra("URL_TYPE"));
        // The picked content is copied to a file, and its length matches the 3 bytes registered
        // for the Uri.
        assertEquals(3, new File(editor.getStringExtra("SELECTED_PHOTOS")).length());
    }

    @Test
    public void aFailedOrLateAppOpenAdStillOpensMainOnce() throws Exception {
        cacheVersion("1.0");
        // Failed loads and held loads both still open MainActivity once; run's extra 13 s proves
        // that no second start follows.
        MobileAds.failLoads(3);
        assertEquals(MainActivity.class.getName(), run(null));
        MobileAds.resetLoads();
        MobileAds.holdLoads();
        assertEquals(MainActivity.class.getName(), run(null));
    }

    @Test
    public void failedFilesAndAMissingKeyAreSkippedAndTheAppGoesOn() throws Exception {
        // Adds a category "nada" that the host cannot supply; its file is skipped and the rest
        // still download.
        serveSettings("\"memes\",", "\"memes\", \"nada\",");
        assertEquals(MainActivity.class.getName(), run(null));
        assertFalse(stored("nada.json"));
        assertTrue(stored("avatar.json") && stored("V_Cuadrada"));

        // Without the "editor" key no flag is stored and neither watermark is fetched.
        serveSettings("\"editor\": true,", "");
        // An older cache forces a fresh run; the watermark and flags cleared next prove that
        // nothing was fetched or stored again.
        cacheVersion("0.9");
        new File(app.getFilesDir(), "V_Cuadrada").delete();
        prefs("nombresIA").edit().clear().apply();
        assertEquals(MainActivity.class.getName(), run(null));
        assertFalse(stored("V_Cuadrada"));
        assertFalse(prefs("nombresIA").contains("limiteFree"));
    }
}
