/*
 * The main screen: four fragments share one container and a bottom navigation bar switches between
 * them. Tab 0 is an image list, 1 is categories, 2 is the editor and 3 is favorites. currentTab is
 * the shared state: switchTab sets it, the menu rebuilt in onCreateOptionsMenu reads it to choose
 * items and visible cards, and search and refresh calls use it to pick the fragment. The search
 * filter choice is kept in the "filtroBuscador" preferences under filtroBuscadorES, and
 * applySearchQuery reads it when a query is submitted. The ad view's pause, resume and destroy
 * follow the activity's lifecycle, and an image returned to onActivityResult is passed on to
 * PhotoEditorActivity.
 */
package com.quadazo.stickersnombres.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import listeners.AddButtonClickListener;
import listeners.AdsInitListener;
import listeners.BottomNavSelectListener;
import listeners.ConsentLoadListener;
import listeners.DismissDialogListener;
import listeners.EditorHelpDismissListener;
import listeners.FavoriteSettingsClickListener;
import listeners.GalleryPickListener;
import listeners.NoButtonListener;
import listeners.RateButtonListener;
import listeners.SearchSettingsClickListener;
import listeners.SettingsMenuClickListener;
import listeners.YesButtonListener;

import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.editor.Activities.PhotoEditorActivity;
import com.quadazo.stickersnombres.fragments.CategoryFragment;
import com.quadazo.stickersnombres.fragments.EditorFragment;
import com.quadazo.stickersnombres.fragments.ImagesFragment;
import com.quadazo.stickersnombres.utils.GifImageView2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;

import d8.b_2;
import d8.c_2;

import io.github.vejei.bottomnavigationbar.BottomNavigationBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import com.google.android.gms.ads.MobileAds;

import com.quadazo.stickersnombres.data_source.mainDataService.QueryType;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityHigh extends AppCompatActivity {
    /** The first tab shown, the one onCreate opens with. */
    public static final int INITIAL_TAB = 0;
    /**
     * Two instances of the same fragment class: wallsFragment serves tab 0 and favoriteFragment
     * serves tab 3. They differ only in the QueryType they are loaded with.
     */
    public ImagesFragment wallsFragment, favoriteFragment;
    public EditorFragment editorFragment;
    public CategoryFragment categoryFragment;
    /**
     * Tab index from 0 to 3. switchTab sets it, and the switch statements in this class read it.
     */
    public int currentTab = 0;
    public AdView mAdView;
    public b_2 consentForm;
    public BottomNavigationBar bottomNavigationBar;
    public FragmentManager fragmentManager;
    public TextView filtroAllText, filtroStartNameText;
    public LinearLayout textoFiltro;
    /**
     * Mirrors the stored filtroBuscadorES flag. When it is true, the "All" card is highlighted and
     * applySearchQuery runs a SEARCH query; when false, it runs a COMIENZO query.
     */
    public boolean filterByStartName;
    public CardView filtroStartName, filtroAll, ayudaEditor, abrirEditor, ayudaFav;
    /**
     * Set by the search item's expand and collapse listener. The query text listener reads it to
     * choose the settings icon while the query is empty.
     */
    public boolean searchExpanded = false;
    public Toolbar toolbar;
    /**
     * Assigned only when the menu is built for tab 0 or 1, so it is null until then. switchTab
     * checks it for null before use.
     */
    public MenuItem search;
    public MenuItem settings;
    /**
     * Stored into the saved-state bundle and read back from it in onCreate.
     */
    public String activityState;
    private static final String ACTIVITY_STATE_KEY = "activity_state";

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ACTIVITY_STATE_KEY, activityState);
    }

    /**
     * Shows a one-time message read from the settings JSON file in the app's files directory. The
     * "mensajeAlert" flag in the "nombresIA" preferences decides whether it appears. The JSON is
     * parsed whenever the file has content, even if the flag is false, so invalid JSON or a
     * missing key throws JSONException to the caller.
     */
    public final void showSavedMessage(Context cnt) throws JSONException {
        SharedPreferences mPrefsmensajeAlert = cnt.getSharedPreferences("nombresIA", Context.MODE_PRIVATE);
        boolean isMessage = mPrefsmensajeAlert.getBoolean("mensajeAlert", false);
        File json = new File(getFilesDir(), SplashActivity.settingsKey + SplashActivity.jsonExtension);
        String jsonText = null;
        if (json.exists()) {
            try (InputStream is = this.openFileInput(SplashActivity.settingsKey + SplashActivity.jsonExtension)) {
                // The whole file is read in a single read sized by available(). If the length is
                // zero, jsonText stays null and nothing is shown.
                final int length = is.available();
                if (length > 0) {
                    byte[] data = new byte[length];
                    is.read(data);
                    jsonText = new String(data, StandardCharsets.UTF_8);
                }
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }
        }
        if (jsonText != null) {
            Locale locale = getResources().getConfiguration().locale;
            String textValid;
            JSONObject json_data = new JSONObject(jsonText);
            // The language code picks the field: "es" reads mensajeDataES, and any other language
            // reads mensajeDataEN.
            if (isMessage) {
                if (locale.getLanguage().equals("es")) {
                    textValid = json_data.getString("mensajeDataES");
                } else {
                    textValid = json_data.getString("mensajeDataEN");
                }
                showMessageDialog(textValid);
            }
        }
    }


    /**
     * Reloads the current tab with no filter: an empty query for tabs 0 and 3, and a null filter
     * for categories. Tab 2 has no case, so nothing is reloaded there. Search collapse and
     * switchTab call this to undo a search.
     */
    public final void refreshCurrentList() {
        switch (currentTab) {
            case 0:
                wallsFragment.setFragment(QueryType.NONE, "", "");
                break;
            case 1:
                categoryFragment.loadCategories(null);
                break;
            case 3:
                favoriteFragment.setFragment(QueryType.FAVORITE, "", "");
                break;
        }
    }

    /**
     * Shows the given text in a dialog that closes on its cancel button or on a touch outside.
     */
    public final void showMessageDialog(String message) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.mensajeaviso);
        TextView mensajeAlert1 = dialog.findViewById(R.id.mensajeAqui);
        mensajeAlert1.setText(message);

        dialog.findViewById(R.id.cancelarMSG).setOnClickListener(new DismissDialogListener(dialog));
        SharedPreferences preferences2 = getSharedPreferences("nombresIA", MODE_PRIVATE);

        SharedPreferences.Editor editor2 = preferences2.edit();
        // The flag is cleared when the dialog is built, so the message appears once until the flag
        // is set to true again.
        editor2.putBoolean("mensajeAlert", false);
        editor2.apply();
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

    }

    /**
     * Only tabs 0 and 1 react to a query; tabs 2 and 3 ignore it. Example: with filtroBuscadorES
     * false and the query "An", wallsFragment gets setFragment(COMIENZO, "An", "").
     */
    public final void applySearchQuery(String text) {
        switch (currentTab) {
            case 0:
                SharedPreferences preferences = getSharedPreferences("filtroBuscador", MODE_PRIVATE);
                // The flag is read from preferences at every call, so a filter card tapped after
                // the menu was built takes effect on the next submit.
                if (!preferences.getBoolean("filtroBuscadorES", false)) {
                    wallsFragment.setFragment(QueryType.COMIENZO, text, "");
                } else {
                    wallsFragment.setFragment(QueryType.SEARCH, text, "");
                }
                break;
            case 1:
                categoryFragment.loadCategories(text);
                break;
        }
    }

    /**
     * Shows the fragment for the given tab, hides the other three, sets the toolbar title and asks
     * for the options menu to be rebuilt for the new tab.
     */
    public final void switchTab(int tab, boolean animate) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        invalidateOptionsMenu();
        // An open search is undone before currentTab changes. refreshCurrentList therefore reloads
        // the tab being left, not the new one.
        if (this.search != null && this.search.isActionViewExpanded()) {
            refreshCurrentList();
            this.settings.setIcon(R.drawable.menu);
            this.search.collapseActionView();
        }
        // onCreateOptionsMenu reads this value to choose the menu and the visible cards.
        this.currentTab = tab;
        switch (tab) {
            case 0:
                fragmentTransaction.show(wallsFragment);
                fragmentTransaction.hide(categoryFragment);
                fragmentTransaction.hide(editorFragment);
                fragmentTransaction.hide(favoriteFragment);
                // For tabs 0 and 3, the list fragment is also given focus.
                wallsFragment.focus();
                toolbar.setTitle(R.string.nombre1);
                break;
            case 1:
                fragmentTransaction.hide(wallsFragment);
                fragmentTransaction.show(categoryFragment);
                fragmentTransaction.hide(editorFragment);
                fragmentTransaction.hide(favoriteFragment);
                // Makes the category list redraw its items when the tab is shown.
                categoryFragment.adapter.notifyDataSetChanged();
                toolbar.setTitle(R.string.nombre2);
                break;
            case 2:
                fragmentTransaction.hide(wallsFragment);
                fragmentTransaction.hide(categoryFragment);
                fragmentTransaction.hide(favoriteFragment);
                fragmentTransaction.show(editorFragment);
                toolbar.setTitle(R.string.nombre5);
                break;
            case 3:
                fragmentTransaction.hide(wallsFragment);
                fragmentTransaction.hide(categoryFragment);
                fragmentTransaction.hide(editorFragment);
                fragmentTransaction.show(favoriteFragment);
                favoriteFragment.focus();
                toolbar.setTitle(R.string.nombre3);
                break;
        }
        // Only a user-driven switch fades; onCreate and onStart pass false.
        if (animate)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    final Uri imageUri = data.getData();
                    // The stream is opened and decoded first, so an unreadable Uri ends in the
                    // IOException branch and its toast, and the editor is not started.
                    InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    Intent intent = new Intent(getApplicationContext(), PhotoEditorActivity.class);
                    // "Local" marks the SELECTED_PHOTOS extra as a file path rather than a remote
                    // address.
                    intent.putExtra("URL_TYPE", "Local");
                    Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
                    String path;
                    // With no cursor from the resolver, no row or no _data column, the Uri's own
                    // path is used as the file path.
                    if (cursor == null) {
                        path = imageUri.getPath();
                    } else {
                        // A path is read from _data only when the cursor has a first row and that
                        // column exists. For example, with no rows, found is false and the Uri's
                        // own path is used.
                        boolean found = cursor.moveToFirst();
                        int index = cursor.getColumnIndex("_data");
                        path = found && index >= 0 ? cursor.getString(index) : imageUri.getPath();
                        cursor.close();
                    }
                    intent.putExtra("SELECTED_PHOTOS", path);
                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("MissingInflatedId")
    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_high);

        if (savedInstanceState != null) {
            // Restores the value that onSaveInstanceState stored.
            activityState = savedInstanceState.getString(ACTIVITY_STATE_KEY);
        }

        MobileAds.initialize(this, new AdsInitListener(0));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bottomNavigationBar = findViewById(R.id.bottom_menu_nav_bar);
        fragmentManager = getSupportFragmentManager();
        wallsFragment = (ImagesFragment) fragmentManager.findFragmentById(R.id.wallsFragment);
        categoryFragment = (CategoryFragment) fragmentManager.findFragmentById(R.id.categoryFragment);
        editorFragment = (EditorFragment) fragmentManager.findFragmentById(R.id.editorFragment);
        favoriteFragment = (ImagesFragment) fragmentManager.findFragmentById(R.id.favoriteFragment);
        // Each fragment gets its first load here: favorites, the unfiltered list, the editor, and
        // all categories.
        favoriteFragment.setFragment(QueryType.FAVORITE, null, "");
        wallsFragment.setFragment(QueryType.NONE, null, "");
        editorFragment.setFragment(QueryType.EDITOR, null, "");
        categoryFragment.loadCategories(null);

        // Shows tab 0 with no animation and triggers the first menu build.
        switchTab(INITIAL_TAB, false);

        bottomNavigationBar.setOnNavigationItemSelectedListener(new BottomNavSelectListener(this));
        MaterialButton addButton = bottomNavigationBar.getActionView().findViewById(R.id.button_add);
        addButton.setOnClickListener(new AddButtonClickListener(this));

        //BOTON DE FILTROS
        SharedPreferences preferencesFiltro = getSharedPreferences("filtroBuscador", MODE_PRIVATE);
        // The card highlight is restored from the saved flag: true highlights "All", and false
        // highlights "start name".
        filterByStartName = preferencesFiltro.getBoolean("filtroBuscadorES", false);
        filtroAllText = findViewById(R.id.filtro_All_Text);
        filtroStartNameText = findViewById(R.id.filtro_StartName_Text);
        filtroAll = findViewById(R.id.filtro_All);
        filtroStartName = findViewById(R.id.filtro_StartName);
        LinearLayout menuFiltro = findViewById(R.id.menuFiltro);
        ayudaEditor = findViewById(R.id.ayudaEditor);
        abrirEditor = findViewById(R.id.abrirEditor);
        ayudaFav = findViewById(R.id.ayudaFav);
        textoFiltro = findViewById(R.id.textoFiltro);

        if (filterByStartName) {
            filtroStartNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            filtroAllText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
            filtroAll.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            filtroStartName.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fondoFiltro));

        } else {
            filtroAllText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            filtroStartNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
            filtroStartName.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            filtroAll.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fondoFiltro));
        }

        // Tapping "All" acts only when the stored flag is false. It moves the check mark and
        // accent color to this card and stores true, so a second tap does nothing.
        filtroAll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Preferences are read again on each tap instead of trusting the field, so
                        // the two cards cannot disagree with what is stored.
                        filterByStartName = preferencesFiltro.getBoolean("filtroBuscadorES", false);

                        if (!filterByStartName) {

                            filtroStartNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            filtroAllText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                            filtroAll.setCardBackgroundColor(ContextCompat.getColor(MainActivityHigh.this, R.color.colorAccent));
                            filtroStartName.setCardBackgroundColor(ContextCompat.getColor(MainActivityHigh.this, R.color.fondoFiltro));
                            SharedPreferences.Editor editor = preferencesFiltro.edit();
                            editor.putBoolean("filtroBuscadorES", true);
                            editor.apply();
                        }
                    }
                });

        // The opposite of the "All" card: it acts only when the stored flag is true, and then
        // stores false.
        filtroStartName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        filterByStartName = preferencesFiltro.getBoolean("filtroBuscadorES", false);

                        if (filterByStartName) {

                            filtroAllText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            filtroStartNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                            filtroStartName.setCardBackgroundColor(ContextCompat.getColor(MainActivityHigh.this, R.color.colorAccent));
                            filtroAll.setCardBackgroundColor(ContextCompat.getColor(MainActivityHigh.this, R.color.fondoFiltro));
                            SharedPreferences.Editor editor = preferencesFiltro.edit();
                            editor.putBoolean("filtroBuscadorES", false);
                            editor.apply();
                        }
                    }
                });

        //AYUDA EDITOR
        ayudaEditor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opening this help dialog stores editorAyuda as true in "nombresIA" as
                        // soon as it is built, before the user closes it.
                        Context context = MainActivityHigh.this;

                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_editor_aviso);
                        SharedPreferences preferences = context.getSharedPreferences("nombresIA", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("editorAyuda", true);
                        editor.apply();
                        dialog.findViewById(R.id.aceptarEditorAyuda).setOnClickListener(new EditorHelpDismissListener(0, dialog));
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                });

        //ABRIR EDITOR
        abrirEditor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Shows the gallery dialog; its accept button gets a GalleryPickListener
                        // that holds this activity and the dialog.
                        final Dialog dialog = new Dialog(MainActivityHigh.this);
                        dialog.setContentView(R.layout.dialog_editor_galeria);
                        dialog.findViewById(R.id.aceptarEditor).setOnClickListener(new GalleryPickListener(MainActivityHigh.this, dialog));
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                });

        CardView btnAI;
        btnAI = findViewById(R.id.fondoAI);
        btnAI.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces this screen with MainActivity. Transitions are turned off both
                        // for the start and for the finish.
                        startActivity(new Intent(MainActivityHigh.this, MainActivity.class));
                        overridePendingTransition(0, 0);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });

        consentForm = c_2.b(this);

        consentForm.a().l(new ConsentLoadListener(this));
        try {
            // The stored message is shown last, after the views exist. A JSON error is only
            // printed, and the screen stays usable.
            showSavedMessage(getApplicationContext());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {

        final Dialog exitdialog = new Dialog(this);
        exitdialog.setContentView(R.layout.exit_dialog_layout);
        GifImageView2 gif = exitdialog.findViewById(R.id.GifImageView);
        gif.setGifImageResource(R.drawable.rate);

        exitdialog.findViewById(R.id.btnno).setOnClickListener(new NoButtonListener(0, exitdialog));
        exitdialog.findViewById(R.id.btnrate).setOnClickListener(new RateButtonListener(0, this));
        exitdialog.findViewById(R.id.btnyes).setOnClickListener(new YesButtonListener(MainActivityHigh.this, exitdialog, 0));
        exitdialog.setCanceledOnTouchOutside(false);
        exitdialog.show();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (currentTab == 3) {
            getMenuInflater().inflate(R.menu.main_menu_fav, menu);
            MenuItem settingsTopic = menu.findItem(R.id.item_menu_settings);
            settingsTopic.setIcon(R.drawable.menu);
            filtroStartName.setVisibility(View.GONE);
            filtroAll.setVisibility(View.GONE);
            ayudaEditor.setVisibility(View.GONE);
            abrirEditor.setVisibility(View.GONE);
            ayudaFav.setVisibility(View.VISIBLE);
            textoFiltro.setVisibility(View.GONE);
        } else if (currentTab == 2) {
            getMenuInflater().inflate(R.menu.main_menu_fav, menu);
            MenuItem settingsTopic = menu.findItem(R.id.item_menu_settings);
            settingsTopic.setIcon(R.drawable.menu);
            filtroStartName.setVisibility(View.GONE);
            filtroAll.setVisibility(View.GONE);
            ayudaEditor.setVisibility(View.VISIBLE);
            abrirEditor.setVisibility(View.VISIBLE);
            ayudaFav.setVisibility(View.GONE);
            textoFiltro.setVisibility(View.GONE);
        } else {
            getMenuInflater().inflate(R.menu.main_menu, menu);
            MenuItem settingsTopic = menu.findItem(R.id.action_settings);
            settingsTopic.setIcon(R.drawable.menu);
            ayudaEditor.setVisibility(View.GONE);
            abrirEditor.setVisibility(View.GONE);
            ayudaFav.setVisibility(View.GONE);
            filtroStartName.setVisibility(View.VISIBLE);
            filtroAll.setVisibility(View.VISIBLE);
            textoFiltro.setVisibility(View.VISIBLE);
        }

        // The settings item gets a different listener per tab. Tab 3 uses
        // FavoriteSettingsClickListener, tabs 0 and 1 use SearchSettingsClickListener with the
        // search view, and tab 2 uses SettingsMenuClickListener.
        if (currentTab == 3) {
            menu.findItem(R.id.item_menu_settings).setOnMenuItemClickListener(new FavoriteSettingsClickListener(this, 0));
        } else if (currentTab != 2) {
            // Both fields are reassigned on each rebuild, so they always refer to items of the
            // menu now shown.
            search = menu.findItem(R.id.action_search);
            settings = menu.findItem(R.id.action_settings);
            search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    settings.setIcon(R.drawable.menu);
                    searchExpanded = false;
                    refreshCurrentList();
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // While search is open, the settings item shows a white search icon.
                    settings.setIcon(R.drawable.ic_baseline_search_24_blanco);
                    searchExpanded = true;
                    return true;
                }
            });
            SearchView searchView = (SearchView) search.getActionView();
            if (searchView != null) {
                EditText searchEditText = searchView.findViewById(R.id.search_src_text);
                if (searchEditText != null) {
                    searchEditText.setTextColor(getResources().getColor(R.color.colorAccent));
                    searchEditText.setHintTextColor(getResources().getColor(R.color.colorMAIN3));
                }
            }
            if (searchView != null) {
                // The hint follows the tab. Only tabs 0 and 1 reach this point, so no other case
                // is needed.
                switch (currentTab) {
                    case 0:
                        searchView.setQueryHint(getResources().getString(R.string.searchWalls));
                        break;
                    case 1:
                        searchView.setQueryHint(getResources().getString(R.string.searchCateg));
                        break;
                }
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String string) {
                        // The icon follows the text. For example, typing "a" sets the plain search
                        // icon, and clearing the field sets the white search icon again if search
                        // is still open.
                        if (string.isEmpty()) {
                            if (searchExpanded)
                                settings.setIcon(R.drawable.ic_baseline_search_24_blanco);
                            else
                                settings.setIcon(R.drawable.menu);
                        } else {
                            settings.setIcon(R.drawable.ic_baseline_search_24);
                        }
                        // Returning false leaves the search view to handle text changes itself, so
                        // filtering happens only when a query is submitted.
                        return false;

                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        View currentFocus = getCurrentFocus();
                        // A throwaway view is used if nothing has focus, so the keyboard call
                        // still has a view to ask for a window token.
                        if (currentFocus == null) {
                            currentFocus = new View(MainActivityHigh.this);
                        }
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                        // Clearing focus before running the query keeps the keyboard from
                        // reopening.
                        searchView.clearFocus();
                        applySearchQuery(query);
                        return true;

                    }
                });
            } else
                return super.onCreateOptionsMenu(menu);

            menu.findItem(R.id.action_settings).setOnMenuItemClickListener(new SearchSettingsClickListener(this, searchView));
        } else
            menu.findItem(R.id.item_menu_settings).setOnMenuItemClickListener(new SettingsMenuClickListener(this));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // The ad view is released before the activity is torn down.
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Re-applies the current tab each time the activity becomes visible. This restores the
        // fragment visibility, title and menu, and gives focus again to the list on tabs 0 and 3.
        switchTab(currentTab, false);
        if (currentTab == 0)
            wallsFragment.focus();
        if (currentTab == 3)
            favoriteFragment.focus();
    }
}
