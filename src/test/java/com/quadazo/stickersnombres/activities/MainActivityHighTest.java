/*
 * Exercises MainActivityHigh with the content files already placed, so the screen starts as if the
 * splash had run. Lists fill from background loads, so their sizes are read from each fragment's
 * RecyclerView adapter and awaited. The bottom bar, search, the editor dialogs, the exit dialog
 * and the one-time message are all driven through views and Robolectric shadows.
 */
package com.quadazo.stickersnombres.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedImageDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadazo.stickersnombres.Await;
import com.quadazo.stickersnombres.HostRunner;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.SplashFiles;
import com.quadazo.stickersnombres.editor.Activities.PhotoEditorActivity;
import com.quadazo.stickersnombres.utils.GifImageView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import stubhost.ContentHost;

@RunWith(HostRunner.class)
public class MainActivityHighTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ContentHost.shared();
        // The files must be in place before any screen is built, because the lists read them.
        SplashFiles.place(app);
    }

    private static MainActivityHigh open() {
        MainActivityHigh activity = Robolectric.buildActivity(MainActivityHigh.class).setup().get();
        // Runs the main-thread work queued during setup, so the fragments are attached before the
        // test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int count(Fragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        // -1 means there is no adapter yet; no expected count matches it, so awaitCount keeps
        // waiting.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void awaitCount(String what, Fragment fragment, int n) {
        // The count goes into the wait's description, so a timeout says which size was expected.
        Await.until(what + " (" + n + ")", () -> count(fragment) == n);
    }

    /** Bottom bar item i (the centre action view sits between items 1 and 2). */
    private static void tapTab(MainActivityHigh activity, int i) {
        ViewGroup bar = activity.findViewById(R.id.bottom_menu_nav_bar);
        // For example, tab 2 is child 3 and tab 3 is child 4, which skips the centre view at child
        // 2.
        bar.getChildAt(i < 2 ? i : i + 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(MainActivityHigh activity, String text) {
        // Search is expanded first, as a user would open it; setQuery with true then submits the
        // text.
        activity.search.expandActionView();
        ((SearchView) activity.search.getActionView()).setQuery(text, true);
    }

    @Test
    public void opensOnTheMainListAndEachBottomItemShowsItsTab() {
        MainActivityHigh activity = open();
        // The host's main list holds 10 names.
        awaitCount("main list", activity.wallsFragment, 10);
        assertEquals(0, activity.currentTab);
        assertEquals(activity.getString(R.string.nombre1), activity.toolbar.getTitle().toString());
        Fragment[] tabs = {activity.wallsFragment, activity.categoryFragment, activity.editorFragment, activity.favoriteFragment};
        int[] titles = {R.string.nombre1, R.string.nombre2, R.string.nombre5, R.string.nombre3};
        // Tabs are walked from last to first so that every tap changes the tab; starting at 0
        // would tap the tab already shown.
        for (int tab = 3; tab >= 0; tab--) {
            tapTab(activity, tab);
            assertEquals(tab, activity.currentTab);
            assertEquals(activity.getString(titles[tab]), activity.toolbar.getTitle().toString());
            // Only the selected tab's fragment is visible; the other three stay attached but
            // hidden.
            for (int other = 0; other < 4; other++) assertEquals(other == tab, !tabs[other].isHidden());
            if (tab == 3) {
                // Nothing adds a favourite: its empty state shows.
                View empty = activity.favoriteFragment.requireView().findViewById(R.id.errorLayout);
                Await.until("favourites' empty state", () -> empty.getVisibility() == View.VISIBLE);
                assertEquals(activity.getString(R.string.no_fav), ((TextView) empty.findViewById(R.id.errorTitle)).getText().toString());
                // Settings is reached through the toolbar menu, checked here while favourites are
                // showing.
                activity.toolbar.getMenu().performIdentifierAction(R.id.item_menu_settings, 0);
                assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void theFilterCardsChooseStartsWithOrContainsAndClosingTheSearchRestoresTheList() {
        MainActivityHigh activity = open();
        awaitCount("main list", activity.wallsFragment, 10);
        search(activity, "an");
        // With the default starts-with filter, 3 of the 10 names begin with an.
        awaitCount("names starting with an", activity.wallsFragment, 3);
        activity.findViewById(R.id.filtro_All).performClick();
        // The query is submitted again after the filter switch so the new matching mode is
        // applied.
        search(activity, "an");
        // Contains matching finds 9 of the 10 names.
        awaitCount("names containing an", activity.wallsFragment, 9);
        activity.search.collapseActionView();
        // Collapsing search brings back all 10.
        awaitCount("full list again", activity.wallsFragment, 10);
        activity.findViewById(R.id.filtro_StartName).performClick();
        // The default passed to the read is true, so the check passes only if starts-with really
        // wrote false.
        assertFalse(app.getSharedPreferences("filtroBuscador", 0).getBoolean("filtroBuscadorES", true));
    }

    @Test
    public void onTheCategoriesTabASearchFiltersTheCategories() {
        MainActivityHigh activity = open();
        tapTab(activity, 1);
        // The host data has 4 categories, and only 1 of them contains ev.
        awaitCount("categories", activity.categoryFragment, 4);
        search(activity, "ev");
        awaitCount("categories with ev", activity.categoryFragment, 1);
        activity.search.collapseActionView();
        awaitCount("all categories again", activity.categoryFragment, 4);
    }

    @Test
    public void theEditorDialogsStoreTheHelpFlagAndOpenAPickedImageInTheEditor() throws Exception {
        MainActivityHigh activity = open();
        tapTab(activity, 2);
        activity.findViewById(R.id.ayudaEditor).performClick();
        // The help flag is written when the help button is tapped, before the dialog is closed.
        assertTrue(app.getSharedPreferences("nombresIA", Context.MODE_PRIVATE).getBoolean("editorAyuda", false));
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.aceptarEditorAyuda).performClick();
        assertFalse(help.isShowing());

        activity.findViewById(R.id.abrirEditor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptarEditor).performClick();
        // Accepting starts a picker for a result, which the test answers by hand with a Uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "ana.png");
        Files.copy(SplashFiles.DATA.resolve("img/ana.png"), photo.toPath());
        // The photo is copied into the cache directory, so the file Uri points at a real image.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // For a file Uri the editor receives the plain file path.
        assertEquals(photo.getPath(), editor.getStringExtra("SELECTED_PHOTOS"));

        // A content Uri the provider has no row for: the Uri's own path.
        Uri content = Uri.parse("content://media/external/images/media/7");
        // Registering a stream gives the resolver bytes to return for this Uri.
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        assertEquals(content.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void theAiButtonOpensMainActivityAndClosesThisScreen() {
        MainActivityHigh activity = open();
        // fondoAI opens MainActivity and finishes this screen rather than stacking on top of it.
        activity.findViewById(R.id.fondoAI).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensTheExitDialogWhoseNoClosesItAndYesClosesTheScreen() {
        MainActivityHigh activity = open();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The exit dialog's image must hold an AnimatedImageDrawable, so the GIF was decoded as an
        // animation.
        assertTrue(((GifImageView2) exit.findViewById(R.id.GifImageView)).getDrawable() instanceof AnimatedImageDrawable);
        exit.findViewById(R.id.btnno).performClick();
        assertFalse(exit.isShowing());
        // No only closes the dialog; the screen stays open.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second back press opens a new dialog, so the latest one is fetched again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStoredMessageShowsOnceAndClearsItsFlag() throws Exception {
        // The flag is set before the screen opens because the message is checked during start-up.
        app.getSharedPreferences("nombresIA", Context.MODE_PRIVATE).edit().putBoolean("mensajeAlert", true).apply();
        open();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("New images are available. Thanks for using the app!", ((TextView) message.findViewById(R.id.mensajeAqui)).getText().toString());
        // The read defaults to true, so this passes only if the flag was actually written as
        // false.
        assertFalse(app.getSharedPreferences("nombresIA", Context.MODE_PRIVATE).getBoolean("mensajeAlert", true));
        // Clearing the recorded dialogs lets the null check below show that the second start
        // displayed nothing.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
