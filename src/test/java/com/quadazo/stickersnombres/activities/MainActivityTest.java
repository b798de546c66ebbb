/*
 * Robolectric tests that drive MainActivity through its tabs, lists, sheets, dialogs and ad flows.
 * Before each test the content files are laid into app storage and the AI flags are copied into
 * the "Ai_Generator" preferences. Helpers build a resumed activity, find a fragment's
 * RecyclerView, wait on Await.until for an exact adapter count or a laid-out holder, and click.
 * Tests then check toasts, dialogs, started intents or the clipboard. Several tests overwrite a
 * JSON file in the files directory before open(), so the activity reads the edited copy. The
 * page-order tests make one extra getWallpapers call and wait for its callback, so the earlier
 * requests are answered before the main looper is idled and the adapter is checked.
 */
package com.quadazo.stickersnombres.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.quadazo.stickersnombres.Await;
import com.quadazo.stickersnombres.CoinManager;
import com.quadazo.stickersnombres.HostRunner;
import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.SplashFiles;
import com.quadazo.stickersnombres.data_source.mainDataService;
import com.quadazo.stickersnombres.editor.Activities.PhotoEditorActivity;
import com.quadazo.stickersnombres.models.ImagesPOJO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import stubhost.ContentHost;

@RunWith(HostRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application, used for the files directory, shared preferences and string
     * lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The content files as the splash leaves them in app storage (settings.json holds the object),
     * with the AI flags it stores from it.
     */
    @Before
    public void setUp() throws Exception {
        // The returned host is discarded; only the call is needed before the files are placed and
        // the activity is built.
        ContentHost.shared();
        SplashFiles.place(app);
        // The source settings.json is a JSON array whose element 0 holds the settings object.
        JSONObject settings = read("settings.json").getJSONObject(0);
        // Each key is copied with its JSON type; a key missing from the source makes getBoolean or
        // getInt throw JSONException, and setUp fails.
        app.getSharedPreferences("Ai_Generator", Context.MODE_PRIVATE).edit()
                .putBoolean("ai_generator", settings.getBoolean("ai_generator")).putBoolean("ai_locked", settings.getBoolean("ai_locked"))
                .putInt("ai_coin_ad", settings.getInt("ai_coin_ad")).putInt("ai_coin_cost", settings.getInt("ai_coin_cost"))
                .putInt("ai_ad_cd_hrs", settings.getInt("ai_ad_cd_hrs")).apply();
    }

    /**
     * Reads a file under SplashFiles.DATA as UTF-8 and parses it as a JSONArray, so it only fits
     * files whose top level is an array.
     */
    private static JSONArray read(String file) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(SplashFiles.DATA.resolve(file)), StandardCharsets.UTF_8));
    }

    /**
     * Creates or overwrites a file in the app's files directory; calls made before open() change
     * what the activity loads.
     */
    private void write(String file, String text) throws Exception {
        Files.write(new File(app.getFilesDir(), file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and fragments
     * exist when this returns.
     */
    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Finds the fragment by its container id and then a view inside it; requireView throws if the
     * fragment has no view yet.
     */
    private static RecyclerView list(MainActivity activity, int fragment, int view) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(fragment);
        return f.requireView().findViewById(view);
    }

    /**
     * Matches an exact count, so a list holding more items than expected never satisfies the wait.
     */
    private static RecyclerView showing(RecyclerView list, int count) {
        Await.until(count + " items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        // A holder exists for a position only once it is laid out; the wait keeps performClick off
        // a null holder.
        Await.until("item " + position + " laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Idling the main looper after the click lets the fragment transaction and posted title
     * updates run before any assertion.
     */
    private static void tab(MainActivity activity, int item) {
        activity.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text from the toast's own view at R.id.toastText; returns null when no toast has
     * been shown.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }

    /**
     * peek waits without consuming; getNext then consumes the intent, so the next call to started
     * waits for a new one.
     */
    private static Intent started(Activity activity, Class<?> type) {
        Await.until(type.getSimpleName() + " started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void opensOnTheImagesTabWithTheMainListAndTheMemesCardShowsMemes() {
        MainActivity activity = open();
        assertEquals(activity.getString(R.string.subMenu_images), ((TextView) activity.findViewById(R.id.tabname)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainContainerImageFragment).getVisibility());
        // The home list's first page.
        showing(list(activity, R.id.ImagesFragment, R.id.recyclerView), 10);
        // The Memes card replaces the list with that category's 6 items.
        activity.findViewById(R.id.main_Memes).performClick();
        RecyclerView list = showing(list(activity, R.id.ImagesFragment, R.id.recyclerView), 6);
        // A card tapped before the page of the one before it is in: that page is dropped.
        activity.findViewById(R.id.main_Love).performClick();
        activity.findViewById(R.id.main_Avatar).performClick();
        // A fresh page-1 request with no query; its callback firing means the Love and Avatar
        // requests were answered first.
        AtomicBoolean answered = new AtomicBoolean();
        MainApplication.getDataService(app).getWallpapers(1, mainDataService.QueryType.NONE, null, "", l -> answered.set(true));
        Await.until("earlier pages answered", answered::get);
        // Delivers the queued answers to the adapter before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Still 6: the answers for the superseded cards did not replace the list.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageUntilAnEmptyOne() throws Exception {
        JSONArray many = new JSONArray();
        // Cycles the 10 source entries (i % 10), copying each through its string form and giving
        // it a unique name "n0" to "n24", to build 25 distinct entries.
        for (int i = 0; i < 25; i++) many.put(new JSONObject(read("principal_imagenes.json").getJSONObject(i % 10).toString()).put("name", "n" + i));
        write("principal_imagenes.json", many.toString());
        RecyclerView list = showing(list(open(), R.id.ImagesFragment, R.id.recyclerView), 10);
        // Pages hold 10: the scrolls give 20, then 25 (a last page of 5), then still 25 because
        // the page after that is empty.
        for (int count : new int[]{20, 25, 25}) {
            // Scrolling to the last item is what triggers the next-page request.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            showing(list, count);
        }
        // The page past the end, asked for by the last scroll, is answered before this one: empty.
        AtomicBoolean answered = new AtomicBoolean();
        MainApplication.getDataService(app).getWallpapers(1, mainDataService.QueryType.NONE, null, "", l -> answered.set(true));
        Await.until("earlier pages answered", answered::get);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void eachBottomBarItemShowsItsTabAndTitle() {
        MainActivity activity = open();
        // Each row holds a bottom bar item, the title string it should show, and the container of
        // the fragment it should reveal.
        int[][] tabs = {
                {R.id.menu_categories, R.string.subMenu_cats, R.id.categoryFragment},
                {R.id.menu_editor, R.string.subMenu_editor, R.id.editorFragment},
                {R.id.menu_fav, R.string.subMenu_prompt, R.id.promptFragment},
                {R.id.menu_ai, R.string.subMenu_create, R.id.crearFragment},
                {R.id.menu_home, R.string.subMenu_images, R.id.ImagesFragment}};
        for (int[] t : tabs) {
            tab(activity, t[0]);
            assertEquals(activity.getString(t[1]), ((TextView) activity.findViewById(R.id.tabname)).getText().toString());
            assertEquals(activity.getString(t[1]), activity.getSupportActionBar().getTitle().toString());
            for (int[] other : tabs) {
                // other == t compares row references, so only the selected row's fragment may be
                // visible and every other one must be hidden.
                assertEquals(other == t, !activity.getSupportFragmentManager().findFragmentById(other[2]).isHidden());
            }
        }
    }

    @Test
    public void categoriesListTheCategoriesAndATapShowsItsImages() throws Exception {
        MainActivity activity = open();
        tab(activity, R.id.menu_categories);
        // Taps the first of the 4 categories; its images appear in the images_cat list inside the
        // same fragment.
        tap(showing(list(activity, R.id.categoryFragment, R.id.recyclerView), 4), 0);
        tap(showing(list(activity, R.id.categoryFragment, R.id.images_cat), 6), 0);
        // The tapped image travels to ImagesActivity as a serialized ImagesPOJO under "pojo".
        ImagesPOJO pojo = (ImagesPOJO) started(activity, ImagesActivity.class).getSerializableExtra("pojo");
        // The first category's images come from categorias_imagen/memes.json.
        assertEquals(read("categorias_imagen/memes.json").getJSONObject(0).getString("name"), pojo.getName());
    }

    @Test
    public void theEditorTabShowsTheTemplatesAndTheLoveCardItsFile() {
        MainActivity activity = open();
        tab(activity, R.id.menu_editor);
        showing(list(activity, R.id.editorFragment, R.id.recyclerView), 8);
        activity.findViewById(R.id.editor_Love).performClick();
        // The Love card narrows the 8 templates to 2.
        showing(list(activity, R.id.editorFragment, R.id.recyclerView), 2);
    }

    /**
     * Opens the sheet for template 0 on every call. It waits until main_ConteinerEditor is visible
     * and then checks that both the left and right variant images are shown.
     */
    private static Dialog sheet(MainActivity activity) {
        tap(showing(list(activity, R.id.editorFragment, R.id.recyclerView), 8), 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Await.until("both variants", () -> sheet.findViewById(R.id.main_ConteinerEditor).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.left_image).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.right_image).getVisibility());
        return sheet;
    }

    @Test
    public void aTemplateOpensInTheEditorOrDownloadsAfterTheInterstitial() throws Exception {
        MainActivity activity = open();
        tab(activity, R.id.menu_editor);
        // Choosing the text variant starts the editor with the template's "text" field as
        // SELECTED_PHOTOS.
        sheet(activity).findViewById(R.id.selector_imageUrlText).performClick();
        Intent editor = started(activity, PhotoEditorActivity.class);
        assertEquals(read("principal_editor.json").getJSONObject(0).getString("text"), editor.getStringExtra("SELECTED_PHOTOS"));

        // The download lands in the public Pictures directory under the "Stickers Nombres" folder,
        // named after the template.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stickers Nombres/Corazón.png");
        sheet(activity).findViewById(R.id.download_imageUrlText).performClick();
        // The file appears only after the interstitial, so the test waits for it rather than
        // asserting at once.
        Await.until("saved after the ad", saved::exists);
        Await.until("success toast", () -> activity.getString(R.string.descargaCompleta).equals(toast()));
    }

    @Test
    public void aSheetSavesItsOwnTemplateAndClosesWhenAnImageFailsToLoad() throws Exception {
        JSONArray templates = read("principal_editor.json");
        // Points the second template's blank image at a file that fails to load.
        templates.getJSONObject(1).put("blank", "https://official-host.example/apps/ianames/editor/none.png");
        write("principal_editor.json", templates.toString());
        MainActivity activity = open();
        tab(activity, R.id.menu_editor);
        // Opening and closing the first sheet loads its images once, so the later reopen can show
        // them from memory.
        sheet(activity).dismiss();
        // The second template's sheet, closed at once: its image comes in after the first
        // template's, which shows again from memory.
        tap(list(activity, R.id.editorFragment, R.id.recyclerView), 1);
        ShadowDialog.getLatestDialog().dismiss();
        sheet(activity).findViewById(R.id.download_imageUrlText).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stickers Nombres/Corazón.png");
        Await.until("saved after the ad", saved::exists);
        // Compares the top-left pixel with editor/corazon_text.png: the saved file is the first
        // template's text variant, not the image that arrived late.
        assertEquals(ImageIO.read(SplashFiles.DATA.resolve("editor/corazon_text.png").toFile()).getRGB(0, 0), ImageIO.read(saved).getRGB(0, 0));

        // Reopening the second template, whose blank image fails, closes the sheet and shows the
        // error toast.
        tap(list(activity, R.id.editorFragment, R.id.recyclerView), 1);
        Dialog failed = ShadowDialog.getLatestDialog();
        Await.until("the sheet closes", () -> !failed.isShowing());
        assertEquals(activity.getString(R.string.ia_gen_imgErrorGenerated), toast());
    }

    @Test
    public void thePromptsTabFiltersByTagAndATapCopiesThePrompt() throws Exception {
        MainActivity activity = open();
        tab(activity, R.id.menu_fav);
        showing(list(activity, R.id.promptFragment, R.id.recyclerView), 8);
        // The Girls filter leaves 3 prompts; tapping the first copies its "text-prompt" into the
        // clipboard.
        activity.findViewById(R.id.prompt_Girls).performClick();
        tap(showing(list(activity, R.id.promptFragment, R.id.recyclerView), 3), 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(read("prompts.json").getJSONObject(0).getString("text-prompt"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.prompt_Trends).performClick();
        showing(list(activity, R.id.promptFragment, R.id.recyclerView), 2);
        activity.findViewById(R.id.prompt_All).performClick();
        showing(list(activity, R.id.promptFragment, R.id.recyclerView), 8);
    }

    /**
     * Opens the credits dialog and checks its ia_limite label, for example "0/3": coins from ads
     * in the current period over the period's limit.
     */
    private static Dialog credits(MainActivity activity, String limit) {
        activity.findViewById(R.id.ganarCreditors).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(limit, ((TextView) dialog.findViewById(R.id.ia_limite)).getText().toString());
        return dialog;
    }

    @Test
    public void theRewardedAdAddsTwoCoinsAndUpdatesTheToolbar() {
        // The first ad is closed before its reward: no coin, and the next try shows a fresh one.
        MobileAds.skipRewards();
        MainActivity activity = open();
        tab(activity, R.id.menu_ai);
        credits(activity, "0/3").findViewById(R.id.obtenerCredito).performClick();
        // Lets the closed ad's dismissal be handled before the second try.
        shadowOf(Looper.getMainLooper()).idle();
        MobileAds.resetLoads();
        // Still "0/3", because the closed ad granted no coin.
        credits(activity, "0/3").findViewById(R.id.obtenerCredito).performClick();
        TextView coins = activity.findViewById(R.id.textCoins);
        // A watched rewarded ad adds two coins, shown in the toolbar as "2" followed by the coins
        // word.
        Await.until("2 coins", () -> coins.getText().toString().equals("2 " + activity.getString(R.string.ia_coins)));
    }

    @After
    public void tearDown() {
        // Clears the MobileAds hooks that a test sets, such as skipRewards, before the next test
        // runs.
        MobileAds.resetLoads();
    }

    @Test
    public void theCountdownShowsFromThePeriodsLimitWhichThenRefuses() throws Exception {
        // The stored settings.json is the bare object, so write gets the object with ai_coin_ad
        // set to 4, and the dialog's limit follows this file.
        write("settings.json", read("settings.json").getJSONObject(0).put("ai_coin_ad", 4).toString());
        CoinManager coins = new CoinManager(app);
        // Starts the coin period before coins are counted against it.
        coins.resetCoinPeriodIfNeeded(app);
        coins.addCoin(4);
        // One coin plus two coins gives 3, hence "3/4".
        coins.addTwoCoin(4);
        MainActivity activity = open();
        credits(activity, "3/4").dismiss();
        coins.addCoin(4);
        // A fourth coin reaches the limit, so the label adds the time until reload; with 24 in
        // ai_ad_cd_hrs and the period just begun, it reads 23h 59m.
        credits(activity, "4/4 - " + activity.getString(R.string.ia_reload_on) + " 23h 59m").findViewById(R.id.obtenerCredito).performClick();
        assertEquals(activity.getString(R.string.ia_limite_alcanzado), toast());
        // The refusal leaves the wallet at the 4 coins already added.
        assertEquals(4, new CoinManager(app).getWalletCoins());
    }

    @Test
    public void theSettingsButtonOpensTheThemeChoice() {
        MainActivity activity = open();
        activity.findViewById(R.id.settings).performClick();
        // Builds SettingsActivity from the very intent MainActivity started, so any extras it set
        // reach the screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(activity, SettingsActivity.class)).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        // With nothing stored, the theme preference shows "system".
        assertEquals("system", ((ListPreference) fragment.findPreference("theme")).getValue());
    }

    @Test
    public void theFollowLinkOpensTheProfileWhereAnAppCanShowIt() {
        MainActivity activity = open();
        activity.findViewById(R.id.followme).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abrirEnlace).performClick();
        // With no app resolving the view intent, the link shows the permisos_Titulo toast and
        // nothing starts.
        assertEquals(app.getString(R.string.permisos_Titulo), toast());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://profile.example/stickers/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        // Registering a handler for exactly this ACTION_VIEW Uri lets the package manager resolve
        // it, so the second click starts the intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        activity.findViewById(R.id.followme).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abrirEnlace).performClick();
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theOpenEditorDialogPicksAPhotoAndOpensItInTheEditor() throws Exception {
        // With storage permissions already granted, the dialog goes straight to the gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = open();
        tab(activity, R.id.menu_editor);
        activity.findViewById(R.id.abrirEditor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptarEditor).performClick();
        Await.until("gallery pick", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(app.getFilesDir(), "photo.png");
        Files.copy(SplashFiles.DATA.resolve("img/ana.png"), photo.toPath());
        // A file Uri comes back as its path, marked "Local" in URL_TYPE.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = started(activity, PhotoEditorActivity.class);
        assertEquals(photo.getPath(), editor.getStringExtra("SELECTED_PHOTOS"));
        assertEquals("Local", editor.getStringExtra("URL_TYPE"));

        // A content Uri the provider has no row for: the Uri's own path.
        Uri content = Uri.parse("content://media/external/images/media/7");
        // Registering a stream lets the resolver open the Uri even though the provider holds no
        // row for it.
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        assertEquals(content.getPath(), started(activity, PhotoEditorActivity.class).getStringExtra("SELECTED_PHOTOS"));
    }
}
