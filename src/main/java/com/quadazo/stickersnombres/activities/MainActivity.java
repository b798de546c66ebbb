package com.quadazo.stickersnombres.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quadazo.stickersnombres.CoinManager;
import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.data_source.mainDataService;
import com.quadazo.stickersnombres.editor.Activities.PhotoEditorActivity;
import com.quadazo.stickersnombres.fragments.CategoryFragment;
import com.quadazo.stickersnombres.fragments.CrearFragment;
import com.quadazo.stickersnombres.fragments.EditorFragment;
import com.quadazo.stickersnombres.fragments.ImagesFragment;
import com.quadazo.stickersnombres.fragments.PromptFragment;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Actividad principal de la aplicación
 ***/
public class MainActivity extends AppCompatActivity {
    /**
     * Tab positions 0 to 4, used by switchFrag, currentFragPos and menuSelectorID;
     * bottomMenuNavigation maps menu_home, menu_categories, menu_editor, menu_fav and menu_ai to
     * them in that order.
     */
    final private  static  int Imagenes_Fragment = 0;
    final private  static  int CATEGORY_FRAGMENT = 1;
    final private  static  int EDITOR_FRAGMENT = 2;
    final private  static  int PROMPT_FRAGMENT = 3;
    final private  static  int CREAR_FRAGMENT = 4;
    private static final String KEY_ACTIVITY_STATE = "activity_state";
    /**
     * Starts at 3 and is overwritten by creditInfo from the "ai_coin_ad" key of the settings file.
     * The same value is the cap passed to CoinManager.canAddCoin, addCoin and addTwoCoin, and the
     * denominator shown in the credit panel.
     */
    int maxAds =3;

    /* Variables De Fragmentos */
    private CategoryFragment categoryFragment;
    private CrearFragment crearFragment;
    private EditorFragment editorFragment;
    private PromptFragment promptFragment;
    private ImagesFragment imagesFragment;
    private FragmentManager manager;
    /**
     * Last position given to switchFrag. onStart reapplies it each time the activity becomes
     * visible, and closeSearch reads it to choose which fragment to reset. It starts at 0, the
     * images tab.
     */
    private int currentFragPos = 0;

    /* Variables de Accesos */
    Toolbar toolbarTop;
    CardView settingsButton;
    TextView tabName;
    private  MenuItem delMenuItem;
    private  MenuItem searchItem;
    BottomNavigationView bottomNavigationBar;
    CardView abrirEditorCard;
    Boolean editorMenuItem = true;

     /* Variables de IA */
    TextView textCoins;
    CardView followme;
    CardView ganarCredito;
    /**
     * Request code sent with the gallery pick intent in abrirElEditor.
     */
    private final static int IMAGE_GALLERY_REQUEST = 20;
    /**
     * Holds a loaded rewarded ad. It is null before the first load finishes, after a failed load,
     * after the ad paid its reward, after a dismissal without reward and after a failed show.
     * creditInfo uses this null check to choose between the rewarded and the interstitial path.
     */
    private RewardedAd mRewardedAd;

    /**
     * Static lock flag shared by every user of the class in the process, false until setEsLocked
     * changes it; creditInfo reads it when the credit button is pressed.
     */
    public static  class  aiDataGet  {
        private static Boolean esLocked = false;

        public  static  Boolean getEsLocked() {
            return esLocked;
        }

        public static void  setEsLocked (Boolean esLocked){
            aiDataGet.esLocked = esLocked;
        }
    }

    /* MENU PRINCIPAL */
    LinearLayout MC_Image;
    LinearLayout IFragmentContainer;
    LinearLayout MC_ImageSubmenu;
    MaterialCardView M_Trends,M_Memes, M_Avatar, M_Love, M_Events;
    LinearLayout M_Trends_Background,M_Memes_Background, M_Avatar_Background, M_Love_Background, M_Events_Background;
    TextView M_Trends_Text,M_Memes_Text,M_Avatar_Text,M_Love_Text,M_Events_Text;
    /**
     * Compared by the bottom bar listener so that tapping the tab already shown does not call
     * switchFrag again; init and switchFrag keep it equal to currentFragPos.
     */
    int menuSelectorID = 0;

    /* MENU PROMPT */
    LinearLayout MC_Prompt;
    LinearLayout PromptFragmentContainer;
    LinearLayout MC_PromptSubmenu;
    MaterialCardView P_All,P_Trends, P_Girls, M_Pretty, P_Boys, P_Letras;
    LinearLayout prompt_All_Background,prompt_Trends_Background, prompt_Grils_Background, prompt_Pretty_Background, prompt_Boys_Background, prompt_Letters_Background;
    TextView prompt_All_Text,prompt_Trends_Text,prompt_Girls_Text,prompt_Pretty_Text,prompt_Boys_Text,prompt_Letras_Text;

    /* MENU EDITOR */
    LinearLayout MC_Editor;
    LinearLayout EFragmentContainer;
    LinearLayout MC_EditorSubmenu;
    MaterialCardView E_Trends,E_Love, E_Events, E_ForYou, E_Family;
    LinearLayout E_Trends_Background,E_Love_Background, E_Events_Background, E_ForYou_Background, E_Family_Background;
    TextView E_Trends_Text,E_Love_Text,E_Events_Text,E_ForYou_Text,E_Family_Text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // AJUSTES PARA BORDES EN LA PANTALLA
        View mainLayout = findViewById(R.id.main);
        // Pads the root layout by the status and navigation bar sizes so content is not drawn
        // under them. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            }
        );
        /* TOP TOOLBAR lateral */
        toolbarTop = findViewById(R.id.toolbar);
        setSupportActionBar(toolbarTop);

        /* Action bar adaptado a la opcion para tema oscuro y claro */
        final int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only the night bits of uiMode are compared. In dark mode SYSTEM_UI_FLAG_VISIBLE clears
        // the light-status-bar flag, so status icons stay light; in any other mode
        // LIGHT_STATUS_BAR draws dark icons over the status bar color set below.
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                break;
            default:
                getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
        }

        // The status bar color is taken from the theme's resources in both modes; the decor flags
        // set just above only decide the icon contrast.
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryLight,getTheme()));

        /* CARGANDO TRES ZONAS PRINCIPALES */
        settingsButton = findViewById(R.id.settings);
        tabName = findViewById(R.id.tabname);
        bottomNavigationBar = findViewById(R.id.bottom_menu);

        // Runs before the fragments are looked up in init. Its initial setSelectedItemId happens
        // before the item listener is attached, so no switchFrag call reaches the still-null
        // fragment fields.
        bottomMenuNavigation();

        /* Botones para navegar en la app */
        abrirEditorCard = findViewById(R.id.abrirEditor);
        followme = findViewById(R.id.followme);
        ganarCredito = findViewById(R.id.ganarCreditors);
        textCoins = findViewById(R.id.textCoins);

        /* MENU PRINCIPAL */
        MC_Image = findViewById(R.id.MainContainerImageFragment);
        IFragmentContainer = findViewById(R.id.ImagesFragmentContainer);
        MC_ImageSubmenu = findViewById(R.id.MainContainerImageFragmentSubmenu);
        M_Trends = findViewById(R.id.main_Trends);
        M_Memes = findViewById(R.id.main_Memes);
        M_Avatar = findViewById(R.id.main_Avatar);
        M_Love = findViewById(R.id.main_Love);
        M_Events = findViewById(R.id.main_Events);

        M_Trends_Background = findViewById(R.id.main_Trends_background);
        M_Memes_Background = findViewById(R.id.main_Memes_background);
        M_Avatar_Background = findViewById(R.id.main_Avatar_background);
        M_Love_Background = findViewById(R.id.main_Love_background);
        M_Events_Background = findViewById(R.id.main_Events_background);

        M_Trends_Text = findViewById(R.id.main_Trends_Text);
        M_Memes_Text = findViewById(R.id.main_Memes_Text);
        M_Avatar_Text = findViewById(R.id.main_Avatar_Text);
        M_Love_Text = findViewById(R.id.main_Love_Text);
        M_Events_Text = findViewById(R.id.main_Events_Text);

        // Each images chip highlights itself, then reloads the images fragment with one query
        // type, a null category and an empty string. Trends uses NONE, the same arguments init
        // uses for the first load. The listeners use imagesFragment, which init(false) sets later
        // in onCreate, before any click can arrive.
        M_Trends.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                itemSelectorMenu(1);
                imagesFragment.setFragment(mainDataService.QueryType.NONE,null,"");
            }});

        M_Memes.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectorMenu(2);
                imagesFragment.setFragment(mainDataService.QueryType.MEMES,null,"");

            }});

        M_Avatar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectorMenu(3);
                imagesFragment.setFragment(mainDataService.QueryType.AVATAR,null,"");
            }});

        M_Love.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectorMenu(4);
                imagesFragment.setFragment(mainDataService.QueryType.LOVE,null,"");

            }});

        M_Events.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectorMenu(5);
                imagesFragment.setFragment(mainDataService.QueryType.EVENTS,null,"");

            }});

        /* MENU PROMPT */
        MC_Prompt = findViewById(R.id.MainContainerPromptFragment);
        PromptFragmentContainer = findViewById(R.id.PromptFragmentContainer);
        MC_PromptSubmenu = findViewById(R.id.MainContainerPromptFragmentSubmenu);

        P_All = findViewById(R.id.prompt_All);
        P_Trends = findViewById(R.id.prompt_Trends);
        P_Girls = findViewById(R.id.prompt_Girls);
        M_Pretty = findViewById(R.id.prompt_Pretty);
        P_Boys = findViewById(R.id.prompt_Boys);
        P_Letras = findViewById(R.id.prompt_Letras);

        prompt_All_Background = findViewById(R.id.prompt_All_background);
        prompt_Trends_Background = findViewById(R.id.prompt_Trends_background);
        prompt_Grils_Background = findViewById(R.id.prompt_Girls_background);
        prompt_Pretty_Background = findViewById(R.id.prompt_Pretty_background);
        prompt_Boys_Background = findViewById(R.id.prompt_Boys_background);
        prompt_Letters_Background = findViewById(R.id.prompt_Letras_background);

        prompt_All_Text = findViewById(R.id.prompt_All_Text);
        prompt_Trends_Text = findViewById(R.id.prompt_Trends_Text);
        prompt_Girls_Text = findViewById(R.id.prompt_Girls_Text);
        prompt_Pretty_Text = findViewById(R.id.prompt_Pretty_Text);
        prompt_Boys_Text = findViewById(R.id.prompt_Boys_Text);
        prompt_Letras_Text = findViewById(R.id.prompt_Letras_Text);


        // Each prompt chip passes a category string to the prompt fragment, or null for All, as on
        // first load, and then highlights its own chip at positions 1 to 6.
        P_All.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                promptFragment.setFragment(null);
                itemSelectorMenuPrompt(1);
            }});

        P_Trends.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                promptFragment.setFragment("tendencias");
                itemSelectorMenuPrompt(2);
            }});

        P_Girls.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                promptFragment.setFragment("chicas");
                itemSelectorMenuPrompt(3);
            }});

        M_Pretty.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                promptFragment.setFragment("bonitos");
                itemSelectorMenuPrompt(4);
            }});

        P_Boys.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                promptFragment.setFragment("chicos");
                itemSelectorMenuPrompt(5);
            }});

        P_Letras.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                promptFragment.setFragment("frases");
                itemSelectorMenuPrompt(6);
            }});

        /* MENU EDITOR */
        MC_Editor = findViewById(R.id.MainContainerEditorFragment);
        EFragmentContainer = findViewById(R.id.EditorFragmentContainer);
        MC_EditorSubmenu = findViewById(R.id.MainContainerEditorFragmentSubmenu);

        E_Trends = findViewById(R.id.editor_Trends);
        E_Love = findViewById(R.id.editor_Love);
        E_Events = findViewById(R.id.editor_Events);
        E_ForYou = findViewById(R.id.editor_ForYou);
        E_Family = findViewById(R.id.editor_Family);

        E_Trends_Background = findViewById(R.id.editor_Trends_background);
        E_Love_Background = findViewById(R.id.editor_Love_background);
        E_Events_Background = findViewById(R.id.editor_Events_background);
        E_ForYou_Background = findViewById(R.id.editor_ForYou_background);
        E_Family_Background = findViewById(R.id.editor_Family_background);

        E_Trends_Text = findViewById(R.id.editor_Trends_Text);
        E_Love_Text = findViewById(R.id.editor_Love_Text);
        E_Events_Text = findViewById(R.id.editor_Events_Text);
        E_ForYou_Text = findViewById(R.id.editor_ForYou_Text);
        E_Family_Text = findViewById(R.id.editor_Family_Text);

        // Each editor chip keeps the EDITOR query type and passes a category name; Trends passes
        // null, matching the default load in init.
        E_Trends.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editorFragment.setFragment(mainDataService.QueryType.EDITOR,null,"");
                itemSelectorMenuEditor(1);
            }});

        E_Love.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editorFragment.setFragment(mainDataService.QueryType.EDITOR,"Love","");
                itemSelectorMenuEditor(2);
            }});

        E_Events.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editorFragment.setFragment(mainDataService.QueryType.EDITOR,"Events","");
                itemSelectorMenuEditor(3);
            }});

        E_ForYou.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editorFragment.setFragment(mainDataService.QueryType.EDITOR,"ForYou","");
                itemSelectorMenuEditor(4);
            }});

        E_Family.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editorFragment.setFragment(mainDataService.QueryType.EDITOR,"Family","");
                itemSelectorMenuEditor(5);
            }});


        /* Abrir Anuncio para sumar credito  */
        ganarCredito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A JSONException from parsing the settings file is rethrown unchecked, so it
                // leaves the click handler as a RuntimeException instead of being reported in the
                // UI.
                try {
                    creditInfo(MainActivity.this);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }});

        /* Abrir Ventana de configuraciones  */
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                // Sobreescribe la transición de la actividad
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


        /* INICIO DE LA APLICACIÓN */
        init(false);
        // Highlights the first chip of each row, matching the defaults that init(false) just
        // loaded: NONE for images, null for prompts and EDITOR with null for the editor.
        itemSelectorMenu(1);
        itemSelectorMenuPrompt(1);
        itemSelectorMenuEditor(1);

        // Fills the coin label at startup. reloadCoin first lets CoinManager reset the period, so
        // the label already reflects a reset.
        reloadCoin();

        // adView must be assigned before initAd_banner loads into it, or hidden in the else
        // branch.
        adView = findViewById(R.id.adView);

        // With ads enabled, this preloads a rewarded ad (a failed load falls back to loading an
        // interstitial), starts the banner and loads the category interstitial. Otherwise only the
        // banner is hidden, and the credit panel's button shows the no-permission toast.
        if (MainApplication.ads_actives) {
            MainApplication.verificadorADS(this);
            loadRewardedAd_IA();
            initAd_banner();
            MainApplication.loadAdIntCategorys(this);
        }else {
            adView.setVisibility(View.GONE);
        }


        /* FOLLOWME Button en AI */
        followme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a confirmation dialog first; the link is handed to a viewer app only when
                // its button is pressed.
                abrirEnlace("https://profile.example/stickers/");

            }
        });

        /* Button de abrir editor  */
        abrirEditorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting the dialog starts the permission check, which leads to the gallery
                // picker and then to onActivityResult.
                editorAviso();
            }
        });

    }


     /* Fragmento de inicialización para obtener la referencia de la clase y mostrar pantalla */

    private void init(boolean fromResume) {

        // obtiene la instancia del fragmento del administrador de fragmentos
        manager = getSupportFragmentManager();

        // onCreate calls init(false), which sets crearFragment, so every later onResume takes this
        // branch. It refreshes only the create fragment, passing true, and reselects the home
        // item. That reselection runs through the bottom bar listener, so any other visible tab is
        // replaced by the images tab. The full lookup below runs only from onCreate, or when the
        // create fragment was not found.
        if (fromResume && crearFragment != null) {
            crearFragment.setFragment(this, this, true);
            if (bottomNavigationBar != null) {
                bottomNavigationBar.setSelectedItemId(R.id.menu_home);
            }
            return;
        }

        // obtiene la referencia de los fragmentos
        imagesFragment = (ImagesFragment) manager.findFragmentById(R.id.ImagesFragment);
        categoryFragment = (CategoryFragment) manager.findFragmentById(R.id.categoryFragment);
        editorFragment = (EditorFragment) manager.findFragmentById(R.id.editorFragment);
        promptFragment = (PromptFragment) manager.findFragmentById(R.id.promptFragment);
        crearFragment = (CrearFragment) manager.findFragmentById(R.id.crearFragment);


        // Envía valores null y vacío para mostrar imágenes predeterminadas en la primera carga
        imagesFragment.setFragment(mainDataService.QueryType.NONE,null,"");
        editorFragment.setFragment(mainDataService.QueryType.EDITOR,null,"");
        categoryFragment.setFragment();
        promptFragment.setFragment(null);
        // The create fragment gets this activity in both parameters, with false on this first load
        // and true from onResume.
        crearFragment.setFragment(this,this,false);

        // Establezcamos como vista por defecto
        menuSelectorID = Imagenes_Fragment;
        // Commits a transaction that hides the other four fragments and shows images, which leaves
        // currentFragPos and menuSelectorID at 0.
        switchFrag(Imagenes_Fragment,false);


    }

    /**
     * Método para ocultar y mostrar fragmentos
     * @param pos es la posición en la matriz de nuestro fragmento.
     * @param flag_CrearFondos si es verdadero, aplica animaciones personalizadas a la transacción.
     */
    private void switchFrag(int pos, boolean flag_CrearFondos) {
        // One transaction collects four hides and one show for the chosen position, so after the
        // commit exactly one of the five fragments is visible. Positions outside 0 to 4 add
        // nothing and commit an empty transaction.
        FragmentTransaction transaction = manager.beginTransaction();
        // Asks for the options menu to be rebuilt, so onCreateOptionsMenu runs again for the new
        // tab.
        invalidateOptionsMenu();
        // Both position fields are updated before the search check below. As a result, closeSearch
        // resets the fragment being switched to, not the one being left.
        currentFragPos = pos;
        menuSelectorID = pos;

        // verifica si el cuadro de búsqueda (searchItem) existe y está expandido.
        if (searchItem != null){
            // Collapses an expanded search action view, resets the data of the fragment at
            // currentFragPos and restores the menu icon on delMenuItem.
            if (searchItem.isActionViewExpanded()) {
                // close the search view
                closeSearch();
                delMenuItem.setIcon(R.drawable.menu);
                searchItem.collapseActionView();
            }
        }

            // muestra un fragmento particular de acuerdo con elegir un elemento del menú en la barra de navegación inferior
            switch (pos) {
                // Images tab: only the images chip row is visible, the images fragment takes
                // focus, and the follow card is shown while the editor and credit cards are
                // hidden.
                case Imagenes_Fragment: {
                    transaction.hide(categoryFragment);
                    transaction.hide(editorFragment);
                    transaction.hide(promptFragment);
                    transaction.hide(crearFragment);
                    MC_Image.setVisibility(View.VISIBLE);
                    MC_Prompt.setVisibility(View.GONE);
                    MC_Editor.setVisibility(View.GONE);
                    transaction.show(imagesFragment);
                    imagesFragment.focus();
                    toolbarTop.setTitle(R.string.subMenu_images);
                    tabName.setText(R.string.subMenu_images);
                    abrirEditorCard.setVisibility(View.GONE);
                    ganarCredito.setVisibility(View.GONE);
                    followme.setVisibility(View.VISIBLE);

                }
                break;

                // Categories tab: no chip row is shown; the category fragment takes focus and the
                // follow card stays visible.
                case CATEGORY_FRAGMENT: {
                    transaction.hide(imagesFragment);
                    transaction.hide(editorFragment);
                    transaction.hide(promptFragment);
                    transaction.hide(crearFragment);
                    transaction.show(categoryFragment);
                    categoryFragment.focus();
                    toolbarTop.setTitle(R.string.subMenu_cats);
                    tabName.setText(R.string.subMenu_cats);
                    MC_Image.setVisibility(View.GONE);
                    MC_Prompt.setVisibility(View.GONE);
                    MC_Editor.setVisibility(View.GONE);
                    abrirEditorCard.setVisibility(View.GONE);
                    ganarCredito.setVisibility(View.GONE);
                    followme.setVisibility(View.VISIBLE);
                }
                break;

                // Editor tab: the editor chip row is shown, and the open-editor card appears only
                // when ads are active; otherwise the follow card takes its place. The editor
                // fragment gets no focus call.
                case EDITOR_FRAGMENT: {
                    transaction.hide(imagesFragment);
                    transaction.hide(categoryFragment);
                    transaction.hide(promptFragment);
                    transaction.hide(crearFragment);
                    transaction.show(editorFragment);
                    toolbarTop.setTitle(R.string.subMenu_editor);
                    tabName.setText(R.string.subMenu_editor);
                    MC_Image.setVisibility(View.GONE);
                    MC_Prompt.setVisibility(View.GONE);
                    MC_Editor.setVisibility(View.VISIBLE);
                    if (MainApplication.ads_actives){
                        abrirEditorCard.setVisibility(View.VISIBLE);
                        followme.setVisibility(View.GONE);
                    }else {
                        abrirEditorCard.setVisibility(View.GONE);
                        followme.setVisibility(View.VISIBLE);
                    }

                    ganarCredito.setVisibility(View.GONE);

                }
                break;

                // Prompt tab: the prompt chip row is shown and the prompt fragment takes focus.
                // The follow card is set to GONE and then to VISIBLE, so it ends visible.
                case PROMPT_FRAGMENT: {
                    transaction.hide(imagesFragment);
                    transaction.hide(categoryFragment);
                    transaction.hide(editorFragment);
                    transaction.hide(crearFragment);
                    transaction.show(promptFragment);
                    promptFragment.focus();
                    toolbarTop.setTitle(R.string.subMenu_prompt);
                    tabName.setText(R.string.subMenu_prompt);
                    MC_Editor.setVisibility(View.GONE);
                    MC_Image.setVisibility(View.GONE);
                    MC_Prompt.setVisibility(View.VISIBLE);

                    followme.setVisibility(View.GONE);
                    abrirEditorCard.setVisibility(View.GONE);
                    followme.setVisibility(View.VISIBLE);
                    ganarCredito.setVisibility(View.GONE);

                }
                break;

                // Create tab: every chip row is hidden, and the credit card is the only one of the
                // three action cards that stays visible. The create fragment gets no focus call.
                case CREAR_FRAGMENT:{
                    transaction.hide(imagesFragment);
                    transaction.hide(categoryFragment);
                    transaction.hide(editorFragment);
                    transaction.hide(promptFragment);
                    transaction.show(crearFragment);

                    MC_Image.setVisibility(View.GONE);
                    MC_Prompt.setVisibility(View.GONE);
                    MC_Editor.setVisibility(View.GONE);

                    tabName.setText(R.string.subMenu_create);
                    toolbarTop.setTitle(R.string.subMenu_create);

                    abrirEditorCard.setVisibility(View.GONE);
                    followme.setVisibility(View.GONE);
                    ganarCredito.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Aplica animaciones personalizadas solo si se solicitan
            if (flag_CrearFondos) {
                transaction.setCustomAnimations(R.anim.slide_up,R.anim.slide_in_right,R.anim.slide_up,R.anim.slide_in_right);
                transaction.commit();
            }else {
                transaction.commit();
            }

    }

    /**
     * Restablece los datos del fragmento actual al cerrar la búsqueda.
     */
    private void closeSearch() {
        // to reset the images or category data
        switch (currentFragPos){
            // Images are reset with NONE and an empty category string, and categories are
            // reloaded. The editor, prompt and create tabs are left unchanged.
            case Imagenes_Fragment:
                imagesFragment.setFragment(mainDataService.QueryType.NONE,"","");
                break;

            case CATEGORY_FRAGMENT:
                categoryFragment.setFragment();
                break;

        }
    }

    /**
     * All five images chips are reset to the default gradient and black text, then the chosen one
     * gets white text and its own gradient. An id outside 1 to 5 leaves every chip unhighlighted.
     */
    public  void  itemSelectorMenu(int selectorID) {

        M_Trends_Background.setBackgroundResource(R.drawable.gradientdefault);
        M_Memes_Background.setBackgroundResource(R.drawable.gradientdefault);
        M_Avatar_Background.setBackgroundResource(R.drawable.gradientdefault);
        M_Love_Background.setBackgroundResource(R.drawable.gradientdefault);
        M_Events_Background.setBackgroundResource(R.drawable.gradientdefault);

        M_Trends_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        M_Memes_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        M_Avatar_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        M_Love_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        M_Events_Text.setTextColor(ContextCompat.getColor(this, R.color.black));

        if (selectorID == 1){
            M_Trends_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            M_Trends_Background.setBackgroundResource(R.drawable.gradient1);
        }else if (selectorID == 2) {
            M_Memes_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            M_Memes_Background.setBackgroundResource(R.drawable.gradientmemes);
        }else if (selectorID == 3) {
            M_Avatar_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            M_Avatar_Background.setBackgroundResource(R.drawable.gradientavatar);
        }else if (selectorID == 4) {
            M_Love_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            M_Love_Background.setBackgroundResource(R.drawable.gradientlove);
        }else if (selectorID == 5) {
            M_Events_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            M_Events_Background.setBackgroundResource(R.drawable.gradientevents);
        }

    }


    /**
     * Same reset-then-highlight pattern for the six prompt chips, ids 1 to 6. Ids 5 and 6 both use
     * gradientevents, and any other id leaves all chips at the default.
     */
    public  void  itemSelectorMenuPrompt(int selectorID) {

        prompt_All_Background.setBackgroundResource(R.drawable.gradientdefault);
        prompt_Trends_Background.setBackgroundResource(R.drawable.gradientdefault);
        prompt_Grils_Background.setBackgroundResource(R.drawable.gradientdefault);
        prompt_Pretty_Background.setBackgroundResource(R.drawable.gradientdefault);
        prompt_Boys_Background.setBackgroundResource(R.drawable.gradientdefault);
        prompt_Letters_Background.setBackgroundResource(R.drawable.gradientdefault);

        prompt_All_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        prompt_Trends_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        prompt_Girls_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        prompt_Pretty_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        prompt_Boys_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        prompt_Letras_Text.setTextColor(ContextCompat.getColor(this, R.color.black));

        if (selectorID == 1){
            prompt_All_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            prompt_All_Background.setBackgroundResource(R.drawable.gradient1);
        }else if (selectorID == 2) {
            prompt_Trends_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            prompt_Trends_Background.setBackgroundResource(R.drawable.gradientmemes);
        }else if (selectorID == 3) {
            prompt_Girls_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            prompt_Grils_Background.setBackgroundResource(R.drawable.gradientavatar);
        }else if (selectorID == 4) {
            prompt_Pretty_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            prompt_Pretty_Background.setBackgroundResource(R.drawable.gradientlove);
        }else if (selectorID == 5) {
            prompt_Boys_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            prompt_Boys_Background.setBackgroundResource(R.drawable.gradientevents);
        }else if (selectorID == 6) {
            prompt_Letras_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            prompt_Letters_Background.setBackgroundResource(R.drawable.gradientevents);
        }

    }

    /**
     * Same pattern for the five editor chips. The gradient mapping differs from the images row:
     * Events gets gradientavatar and ForYou gets gradientmemes.
     */
    public  void  itemSelectorMenuEditor(int selectorID) {

        E_Trends_Background.setBackgroundResource(R.drawable.gradientdefault);
        E_Love_Background.setBackgroundResource(R.drawable.gradientdefault);
        E_Events_Background.setBackgroundResource(R.drawable.gradientdefault);
        E_ForYou_Background.setBackgroundResource(R.drawable.gradientdefault);
        E_Family_Background.setBackgroundResource(R.drawable.gradientdefault);

        E_Trends_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        E_Love_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        E_Events_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        E_ForYou_Text.setTextColor(ContextCompat.getColor(this, R.color.black));
        E_Family_Text.setTextColor(ContextCompat.getColor(this, R.color.black));

        if (selectorID == 1){
            E_Trends_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            E_Trends_Background.setBackgroundResource(R.drawable.gradient1);
        }else if (selectorID == 2) {
            E_Love_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            E_Love_Background.setBackgroundResource(R.drawable.gradientlove);
        }else if (selectorID == 3) {
            E_Events_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            E_Events_Background.setBackgroundResource(R.drawable.gradientavatar);
        }else if (selectorID == 4) {
            E_ForYou_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            E_ForYou_Background.setBackgroundResource(R.drawable.gradientmemes);
        }else if (selectorID == 5) {
            E_Family_Text.setTextColor(ContextCompat.getColor(this, R.color.white));
            E_Family_Background.setBackgroundResource(R.drawable.gradientevents);
        }

    }


    // hacer clic en un elemento de la barra inferior de navegación
    public void bottomMenuNavigation(){
        // Selecting home before the listener is attached marks the item without triggering a
        // switch.
        bottomNavigationBar.setSelectedItemId(R.id.menu_home);
        // Quita el relleno automático por insets del sistema
        bottomNavigationBar.setOnApplyWindowInsetsListener(null);
        bottomNavigationBar.setPadding(0,0,0,0);
        bottomNavigationBar.setOnItemSelectedListener(item ->  {

            // Each of the five known ids returns true, so the tapped item is shown as selected
            // whether or not switchFrag ran. Any other id returns false and leaves the selection
            // unchanged.
            switch (item.getItemId()) {

                case R.id.menu_home:
                    // Each case switches only when the tapped tab differs from menuSelectorID;
                    // tapping the tab already shown does nothing.
                    if (menuSelectorID != Imagenes_Fragment){
                        switchFrag(Imagenes_Fragment,false);
                    }else {
                        return true;
                    }
                    return true;
                case R.id.menu_categories:
                    if (menuSelectorID != CATEGORY_FRAGMENT){
                        switchFrag(CATEGORY_FRAGMENT,false);
                    }else {
                        return true;
                    }
                    return true;
                case R.id.menu_editor:
                    if (menuSelectorID != EDITOR_FRAGMENT){
                        switchFrag(EDITOR_FRAGMENT,false);
                    }else {
                        return true;
                    }
                    return true;
                case R.id.menu_fav:
                    if (menuSelectorID != PROMPT_FRAGMENT){
                        switchFrag(PROMPT_FRAGMENT,false);
                    }else {
                        return true;
                    }

                    return true;
                case R.id.menu_ai:
                    if (menuSelectorID != CREAR_FRAGMENT){
                        switchFrag(CREAR_FRAGMENT,false);
                    }else {
                        return true;
                    }

                    return true;
            }

            return false;
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // funcionalidad del menú de configuración
        // add our action to menu item
        getMenuInflater().inflate(R.menu.main_menu_fav, menu);

        // obtenemos los recursos de iconos
        menu.findItem(R.id.item_menu_settings).setIcon(R.drawable.menu_settings);

        // funcionalidad al elegir el elemento de menú de configuración
        menu.findItem(R.id.item_menu_settings).setOnMenuItemClickListener(item -> {

            return true;
        });

        return super.onCreateOptionsMenu(menu);
    }



    public void reloadCoin () {

            // A new CoinManager is built on each call, and the period is reset before the balance
            // is read, so the label never shows a total from an expired period. The label is the
            // wallet count, a space and the ia_coins string, such as 5 followed by that text.
            CoinManager coinManager = new CoinManager(this);
            coinManager.resetCoinPeriodIfNeeded(this);
            textCoins.setText(coinManager.getWalletCoins()+" "+ getString(R.string.ia_coins));

    }
    @Override
    protected void onStart() {
        super.onStart();

        // Reapplies the current tab each time the activity becomes visible. This runs before
        // onResume, whose init(true) may then move the screen back to the images tab through the
        // home reselection.
        switchFrag(this.currentFragPos, false) ;
        if (currentFragPos == Imagenes_Fragment){
            imagesFragment.focus();
        }
        if (currentFragPos == PROMPT_FRAGMENT){
            promptFragment.focus();
        }


    }

    /*************************************************
     * OCULTAR LA NAVEGACIÓN INFERIOR DE ANDROID. *
     ************************************************/

    private void hideSystemUI() {
        // mantiene estable el diseño del contenido frente a las barras del sistema.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    // ANUNCIOS

    /* Anuncio banner */
    AdView adView;

    /**
     * Builds a new request and loads it into the banner view found in onCreate; onCreate calls
     * this only when ads are active.
     */
    public  void initAd_banner() {

            // Cargar anuncio banner en la parte inferior
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

    }

    /* DETECTORA DE ERROR */
    int AnuncioError;


    /* ANUNCIOS INTERSTITIAL ADS ANUNCIOS  */

    // declaración
    private InterstitialAd mInterstitialAd;


    /* FUNCIONALIDADES IA */

    public void creditInfo(Context context) throws JSONException {
        // A new dialog is built on every call, so its labels show the balance and limit as they
        // are when the credit button is pressed.
        Dialog dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.creditpanel);

        // recibiendo
        CoinManager coinManager = new CoinManager(context);

        // MANEJAR EL LIMITE DE PREGUNTAS
        String jsonConfig = readJSONFromStorage(this, SplashActivity.settingsKey+SplashActivity.jsonExtension);
        // When the settings file is missing, empty or unreadable, readJSONFromStorage returns null
        // and maxAds keeps its current value. When the key is absent, getInt throws a
        // JSONException that propagates to the caller.
        if (jsonConfig != null) {
            JSONObject jsonObject = new JSONObject(jsonConfig);
            maxAds = jsonObject.getInt("ai_coin_ad");


        }

        TextView coinText = dialog1.findViewById(R.id.ia_balance);
        coinText.setText(coinManager.getWalletCoins()+" "+context.getResources().getString(R.string.ia_coins));

        TextView questionText = dialog1.findViewById(R.id.ia_limite);
        int currentPeriodCoins = coinManager.getCurrentPeriodCoins();
        // The period counter is shown against the limit, such as 2/3 after two earned coins with
        // maxAds at 3.
        String strLimite =  currentPeriodCoins+"/"+maxAds;
        // verificando coins para colocar contador
        if (currentPeriodCoins >= maxAds) {

            long l = coinManager.getRemainingTimeForReset();
            if (l > 0) {
                // Milliseconds are converted to hours and minutes of the remainder: 5,400,000 ms
                // gives 1 h and 30 m. The % 24 drops whole days, so 26 hours left would show as
                // 2h.
                long remainingHours = l / (60 * 60 * 1000) % 24;;
                long remainingMinutes = l / (60 * 1000) % 60;
                strLimite += " - "+ context.getString(R.string.ia_reload_on)+ " "+remainingHours+"h "+ remainingMinutes+"m";
            }
        }


        questionText.setText(strLimite);

        /* Cerrar ventana */
        dialog1.findViewById(R.id.cerrarAviso).setOnClickListener((v) -> {
            dialog1.dismiss();
        });

        /* Abrir Anuncio en gift para sumar crediot  */
        dialog1.findViewById(R.id.obtenerCredito).setOnClickListener((v) -> {

            // With ads disabled, the button only shows the no-permission toast and the dialog
            // stays open.
            if (MainApplication.ads_actives) {

                MainApplication.verificadorADS(this);
                // Either value of the lock flag leads to the same steps: check the limit, close
                // the dialog and show an ad, or show the limit-reached toast and keep the dialog
                // open.
                if (aiDataGet.getEsLocked() == true) {
                    boolean canAddCoin = coinManager.canAddCoin(maxAds);
                    // Puedes agregar la coin
                    if (canAddCoin == true) {
                        // Realiza la acción de agregar coins
                        dialog1.dismiss();
                        // A loaded rewarded ad is preferred. The interstitial path runs only when
                        // mRewardedAd is null, and it shows a toast instead when no interstitial
                        // is loaded either.
                        if (mRewardedAd != null) {
                            mostrarRewardedAd_IA();
                        } else {

                            mostrarIntertitialAd_IA();
                        }
                    }else {
                        MainApplication.showToast(this,getResources().getString(R.string.ia_limite_alcanzado),2);
                    }

                }else {
                    boolean canAddCoin = coinManager.canAddCoin(maxAds);
                    // Puedes agregar la coin
                    if (canAddCoin == true) {
                        // Realiza la acción de agregar coins
                        dialog1.dismiss();
                        if (mRewardedAd != null) {
                            mostrarRewardedAd_IA();
                        } else {

                            mostrarIntertitialAd_IA();
                        }
                    }else {
                        MainApplication.showToast(this,getResources().getString(R.string.ia_limite_alcanzado),2);
                    }
                }

            }else {
                MainApplication.showToast(this,getResources().getString(R.string.no_permisosads),1);

            }

        });

        // A tap outside the panel dismisses it without running any of the actions above.
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.show();
    }

    private void mostrarRewardedAd_IA() {
        // Only the reward callback grants coins: two through addTwoCoin, capped by maxAds. The
        // label is then refreshed, and the field is cleared before a new rewarded ad is requested,
        // so the dismissal handler does not reload a second time.
        mRewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                CoinManager coinManager = new CoinManager(MainActivity.this);
                coinManager.addTwoCoin(maxAds);
                reloadCoin();
               MainApplication.verificadorADS(MainActivity.this);
               mRewardedAd = null;
               loadRewardedAd_IA();

            }
        });
    }

    /**
     * Called only when a rewarded ad fails to load or fails to show, so an interstitial is loaded
     * only as the fallback for the rewarded path.
     */
    private  void loadInterstitial_IA () {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_ai_ad), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // manejamos el error
                        Log.d("MainActivity", loadAdError.toString());
                        mInterstitialAd = null;
                        // The error code is kept so that mostrarIntertitialAd_IA can choose a
                        // message. A later successful load does not clear it; only the next failed
                        // load overwrites it.
                        AnuncioError = loadAdError.getCode();

                        Log.e ("admob_main","intertitial: "+loadAdError.getResponseInfo());

                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // hay una referencia de instancia a un anuncio intersticial.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // The reference is cleared before the coin is added, so this
                                // interstitial cannot be shown again. Each dismissal adds one coin
                                // through addCoin, capped by maxAds, and refreshes the label.
                                mInterstitialAd = null;
                                CoinManager coinManager = new CoinManager(MainActivity.this);
                                coinManager.addCoin(maxAds);
                                reloadCoin();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // A failed show only drops the ad; no coin is added and no new
                                // interstitial is requested here.
                                mInterstitialAd = null;

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();

                            }
                        });
                    }
                });
    }

    private void mostrarIntertitialAd_IA() {
        // With no interstitial loaded, the toast follows the last load error: a network error
        // gives the no-internet text, no fill gives the no-ads text, and any other code, including
        // the default when no load has failed, gives the try-again text.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }else if (AnuncioError == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            MainApplication.showToast(this,getResources().getString(R.string.nointernet),1);
        }else if (AnuncioError == AdRequest.ERROR_CODE_NO_FILL) {
            MainApplication.showToast(this,getResources().getString(R.string.noADS),2);
        }else {
            MainApplication.showToast(this,getResources().getString(R.string.intentedenuevo),2);

        }
    }

    /**
     * Requested from onCreate when ads are active, after each reward, and after a dismissal that
     * came before any reward. A failed load re-runs the ad check and starts the interstitial
     * fallback.
     */
    private void loadRewardedAd_IA() {

        // cargamos los anuncios
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this,getString(R.string.rewarded_ad_ia_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        mRewardedAd = null;
                        Log.e ("admob_main","reward: "+loadAdError.getResponseInfo());
                        Log.e ("admob_main","reward: "+loadAdError.getDomain());
                        Log.e ("admob_main","reward: "+loadAdError.getMessage());
                        Log.e ("admob_main","reward: "+loadAdError.getCode());
                        Log.e ("admob_main","reward: "+loadAdError.getClass());
                        Log.e ("admob_main","reward: "+loadAdError.getCode());

                        MainApplication.verificadorADS(MainActivity.this);
                        loadInterstitial_IA();

                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                        // Stored so that creditInfo can show it. The callbacks below handle its
                        // show lifecycle, while the reward itself is handled in
                        // mostrarRewardedAd_IA.
                        mRewardedAd = rewardedAd;

                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("MainActivity", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d("MainActivity", "Ad dismissed fullscreen content.");
                                // Closed before the reward: this ad is spent, so the next one
                                // is loaded (the reward itself already cleared and reloaded it).
                                if (mRewardedAd == rewardedAd) {
                                    mRewardedAd = null;
                                    loadRewardedAd_IA();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when ad fails to show.
                                mRewardedAd = null;

                                // A failed show clears the rewarded ad, so the next request falls
                                // back to the interstitial, loaded here. The counter is refreshed
                                // even though no coin was added.
                                loadInterstitial_IA();
                                reloadCoin();

                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("MainActivity", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("MainActivity", "Ad showed fullscreen content.");
                            }
                        });


                    }
                });


    }

    /* Leer configuraciones json */
    private String readJSONFromStorage(Context context, String fileName) {
        // The existence check looks in the app's internal files directory, the same directory
        // openFileInput reads from.
        File file = new File(context.getFilesDir(), fileName);

        // Verifica si el archivo existe
        if (!file.exists()) {
            return null; // El archivo no existe
        }

        try (InputStream fis = context.openFileInput(fileName)) {
            // Lee el contenido del archivo en una cadena
            int available = fis.available();
            if (available > 0) {
                byte[] buffer = new byte[available];
                fis.read(buffer);
                return new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /* Contacto  */
    public void abrirEnlace(String enlace) {
        // Shows a confirmation dialog; the link is opened only from its button, and tapping
        // outside dismisses it without leaving the app.
        Dialog dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.contact_popup);
        /* confirmamos la edición */
        dialog1.findViewById(R.id.abrirEnlace).setOnClickListener((v) -> {
            // When no installed app can handle the view intent, a toast is shown instead. The
            // dialog is dismissed in both cases.
            final Uri uri = Uri.parse(enlace);
            // Crear un Intent para abrir el Uri en una aplicación o navegador web
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Verificar si hay una aplicación que pueda manejar el Intent
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                MainApplication.showToast(this,getResources().getString(R.string.permisos_Titulo),1);
            }
            dialog1.dismiss();
        });

        dialog1.setCanceledOnTouchOutside(true);
        // como último mostramos la ventana de diálogo
        dialog1.show();

    }


    /* Editor de imagenes */
    public void editorAviso() {
        // Pressing the accept button starts the permission check and picker before closing the
        // dialog; tapping outside only closes it.
        Dialog dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.dialog_editor_galeria);
        /* confirmamos la edición */
        dialog1.findViewById(R.id.aceptarEditor).setOnClickListener((v) -> {
            abrirElEditor();
            dialog1.dismiss();
        });

        dialog1.setCanceledOnTouchOutside(true);
        // como último mostramos la ventana de diálogo
        dialog1.show();

    }

    public void abrirElEditor() {

        // verificando versiones

        String[] permissions;
        // On Android 10 (Q) and later, only read access is requested; earlier versions also
        // request write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // The two report checks are independent. All granted opens the image
                        // picker, any permanent denial opens the settings dialog, and a plain
                        // denial that is not permanent does nothing.
                        if (report.areAllPermissionsGranted()) {
                            // go to gallery for getting images
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                            startActivityForResult(intent, IMAGE_GALLERY_REQUEST);
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            permissionDeniedDialog();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // No rationale is shown; the request simply continues, so the system
                        // permission prompt appears again.
                        permissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(error -> Toast.makeText(MainActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }

    private void permissionDeniedDialog() {
        // Explains the denial and offers to open the app's settings page, where the user can grant
        // the permission manually; Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.permisos_Titulo));
        builder.setMessage(getResources().getString(R.string.permisos_Mensaje));
        builder.setPositiveButton(getResources().getString(R.string.permisos_irSettings), (dialog, which) -> {
            dialog.cancel();
            openDetails();
        });
        builder.setNegativeButton(getResources().getString(R.string.cancelar), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private void openDetails() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The app details page is addressed by a package URI built from a fixed package name; its
        // result returns through onActivityResult with request code 101.
        Uri uri = Uri.fromParts("package", "com.quadazo.stickersnombres", null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK result with non-null data is handled as a picked image, whatever its
        // request code. Other result codes go to the superclass a second time.
        if (resultCode == RESULT_OK) {
            if (data != null){
            final Uri imageUri;
            try {
                imageUri = data.getData();
                // openInputStream throws a FileNotFoundException, an IOException, when the URI
                // cannot be opened, and that lands in the catch below with the error toast. The
                // decoded bitmap is not kept; the stream is closed before the editor starts.
                final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                Intent intent = new Intent(this, PhotoEditorActivity.class);
                intent.putExtra("URL_TYPE", "Local"); // importante colocar el tipo de url
                // The editor receives the type Local and a file path string resolved from the
                // content URI, not the URI itself.
                intent.putExtra("SELECTED_PHOTOS", getRealPathFromURI(imageUri));
                startActivity(intent);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    private String getRealPathFromURI(Uri uri) {
        // Reads the MediaStore DATA column of the first row. When the provider returns no cursor,
        // no row or no such column, the URI's own path is used instead.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            boolean found = cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = found && idx >= 0 ? cursor.getString(idx) : uri.getPath();
            // The cursor is closed in both outcomes before the path is returned.
            cursor.close();
            return path;
        }
    }

     // OTROS
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, and takes the short
        // refresh path in init.
        init(true);

    }

    /**
     * Static counter shared by every user of the class in the process, starting at 1.
     * setfrecuenciaAds replaces it without any range check.
     */
    public static class frecuenciaAds  {
        private static int veces = 1; // Valor inicial

        // Método para obtener el valor
        public  static int getfrecuenciaAds() {
            return  veces;
        }

        // Método para establecer el valor
        public static void setfrecuenciaAds(int newValue) {
            veces = newValue;
        }
    }



    /**
     * Deshabilita el botón de retroceso.
     */
    @Override
    public void onBackPressed() {

    }

}
