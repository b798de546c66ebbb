/*
 * Shows one image passed in the "pojo" extra, first as a blurred preview and then at full size,
 * and lets the user save it, open it in the editor, or follow a share link. onCreate starts a
 * Glide load that paints the blurred preview, sizes the card and banner for a square or portrait
 * image, and schedules loadHD 900 ms later. loadHD keeps the full bitmap in imageBitmap and wires
 * the bottom buttons. Saving goes through preguntaCalidadDescarga. The normal option counts
 * against a daily limit kept in SharedPreferences. The high-quality option saves only after a
 * rewarded ad is earned, or after an interstitial is closed when no rewarded ad is loaded. The one
 * visible banner is paused, resumed and destroyed along with the activity.
 */
package com.quadazo.stickersnombres.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.data_source.mainDataService;
import com.quadazo.stickersnombres.editor.Activities.PhotoEditorActivity;
import com.quadazo.stickersnombres.models.ImagesPOJO;
import com.quadazo.stickersnombres.utils.FastBlurTransform;
import com.quadazo.stickersnombres.utils.Utils;
import com.github.chrisbanes.photoview.PhotoView;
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

import java.util.concurrent.TimeUnit;

public class ImagesActivity extends AppCompatActivity {
    private static final String TAG = "ImagesActivity";

    CardView imageCard;
    private mainDataService dataService;
    private Handler handler;

    /**
     * Stays true until the full image arrives or fails. The preview callback draws the blur only
     * while it is true, so a preview that finishes after the full image is dropped.
     */
    private boolean showThumbnail = true;
    private ProgressBar progressBar;
    private PhotoView photoView;
    private ImageView thumbView, marcadeagua;
    private Toolbar toolbar;
    private LinearLayout bottomNavLayout;
    private View descargarButton, irAEditor, shareButton;
    /**
     * Read from the intent extra in onCreate. Its URL is loaded twice, its name becomes the saved
     * file name, and isSquare picks the card size, the banner and the save flag.
     */
    private ImagesPOJO pojo;
    /**
     * Null until loadHD's listener receives the full bitmap. Both save paths check it, so a
     * download tapped before loading ends saves nothing.
     */
    private Bitmap imageBitmap;
    private String message;
    private AdView adViewBanner, adViewLargeBanner;


    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    /**
     * Code of the last interstitial load failure. mostrarIntertitialAd turns it into a message
     * when no interstitial is ready; it starts at 0 before any failure.
     */
    int adErrorCode;
    /**
     * vioBonificado is passed to Utils.save and is set true only on the ad paths. RecompensaAD is
     * set by the reward listener while a rewarded ad is showing and is read when that ad is
     * dismissed.
     */
    Boolean vioBonificado=false, RecompensaAD= false;

    /**
     * The counter and the time of the last counted download live in this prefs file, which is
     * separate from the "nombresIA" file that holds the limit itself.
     */
    private static final String PREF_NAME = "DownloadPrefs";
    private static final String DOWNLOAD_COUNT_KEY = "downloadCount";
    private static final String LAST_DOWNLOAD_TIME_KEY = "lastDownloadTime";
    boolean isRewardedSaveShown = false;


    private boolean isProcessCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        // Pads the root view by the system bar insets so content is not drawn under the status and
        // navigation bars. Returning the insets unchanged passes them on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.images_Activity), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // In night mode the light-status-bar flag is cleared so the status icons are drawn light.
        // Otherwise dark icons are drawn on the light status bar colour set below.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryLight, getTheme()));
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Without the extra there is nothing to show, so the activity finishes before any view
        // lookup or Glide request. onDestroy then runs with the banner fields still null.
        if (!getIntent().hasExtra("pojo")) {
            finish();
            return;
        }
        pojo = (ImagesPOJO) getIntent().getSerializableExtra("pojo");
        handler = new Handler(Looper.getMainLooper());
        imageCard = findViewById(R.id.imagenView);
        marcadeagua = findViewById(R.id.marcadeagua);
        toolbar = findViewById(R.id.full_view_toolbar);
        thumbView = findViewById(R.id.thumbView);
        photoView = findViewById(R.id.photo_view);
        progressBar = findViewById(R.id.full_progressbar);
        bottomNavLayout = findViewById(R.id.bottomButtonNav);
        // The buttons are taken by their position, so the layout must keep its children in the
        // order download, editor, share.
        descargarButton = bottomNavLayout.getChildAt(0);
        irAEditor = bottomNavLayout.getChildAt(1);
        shareButton = bottomNavLayout.getChildAt(2);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setNavigationContentDescription("Back Arrow");

        // The bar stays up until loadHD's listener or target hides it.
        progressBar.setVisibility(View.VISIBLE);
        dataService = MainApplication.getDataService(getApplication());
        // The rewarded ad is loaded early so it is likely ready when high quality is tapped. If it
        // fails to load, its callback loads an interstitial as the fallback.
        if (MainApplication.ads_actives) {
            MainApplication.verificadorADS(this);
            loadRewardedAd();
        }
        if(!MainApplication.editorEnable){
            irAEditor.setVisibility(View.GONE);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setNavigationContentDescription("Back Arrow");
        // First request for the URL, used only for the blurred preview. DiskCacheStrategy.DATA
        // keeps the downloaded source data on disk, so loadHD's request for the same URL can be
        // served from that cache.
        Glide.with(this)
                .asBitmap()
                .load(pojo.getUrl())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Glide can deliver after the activity has closed; views are left alone
                        // then.
                        if (isFinishing() || isDestroyed()) return;
                        // FastBlurTransform output is faded in from alpha 0 over 300 ms. The else
                        // branch is reached once loadHD has already shown the sharp image.
                        if (showThumbnail) {
                            thumbView.setAlpha(0.0f);
                            thumbView.setImageBitmap(FastBlurTransform.apply(resource, 1f, 10));
                            thumbView.animate().withEndAction(() -> thumbView.setAlpha(1.0f)).alpha(1f).setDuration(300).start();
                        } else {
                            return;
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });


        // Configuración de los banners
        adViewBanner = findViewById(R.id.adViewBanner);
        adViewLargeBanner = findViewById(R.id.adViewLargeBanner);
        // Converts dp to pixels, and adding 0.5 before the int cast rounds to the nearest pixel.
        // At density 2.625, 310 dp gives 813.75 + 0.5 = 814.25, which becomes 814 px.
        float d = getResources().getDisplayMetrics().density;
        int width, height;
        // Square images get a 310x310 dp card and the large banner; any other image gets a 230x408
        // dp card and the standard banner. Exactly one banner is made visible, which the lifecycle
        // methods below rely on.
        if (pojo.isSquare()) {
            // --- Tamaño "Square" (310x310dp) ---
            height = width = (int) (310 * d + 0.5f); // Ancho y Alto son iguales

            if (MainApplication.ads_actives) {
                MainApplication.verificadorADS(this);
                loadBanner(true); // true para adViewLargeBanner
            }

        } else {
            // --- Tamaño "Portrait" (230x408dp) ---
            width = (int) (230 * d + 0.5f);
            height = (int) (408 * d + 0.5f);

            if (MainApplication.ads_actives) {
                MainApplication.verificadorADS(this);
                loadBanner(false); // false para adViewBanner
            }
        }

        // --- Se aplican las dimensiones calculadas al CardView ---
        ViewGroup.LayoutParams params = imageCard.getLayoutParams();
        params.width = width;
        params.height = height;
        imageCard.setLayoutParams(params);

        // loadHD runs 900 ms later on the main thread, giving the blurred preview time to appear.
        // The bottom buttons have no click listeners until then.
        handler.postDelayed(this::loadHD, 900);
    }

    /**
     * Second request for the same URL. Glide calls the listener first and then, when the listener
     * returns false, the target. The listener keeps the bitmap and ends the preview; the target
     * fades the sharp image in.
     */
    private void loadHD() {
        if (isFinishing() || isDestroyed()) return;
        Glide.with(this)
                .asBitmap()
                .load(pojo.getUrl())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Failure ends the preview, shows a toast and closes the activity.
                        // Returning true tells Glide the failure is handled, so the target is not
                        // notified.
                        showThumbnail = false;
                        Toast.makeText(ImagesActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                        finish();
                        progressBar.setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Keeps the bitmap for saveImage. Returning false lets Glide go on to
                        // deliver it to the target below.
                        imageBitmap = resource;
                        showThumbnail = false;
                        photoView.setZoomable(true);
                        // The blurred preview is cleared one second later, after the 300 ms fade
                        // of photoView has finished, so no blank frame shows between the two
                        // images.
                        handler.postDelayed(() -> thumbView.setImageBitmap(null), 1000);
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (isFinishing() || isDestroyed()) return;
                        photoView.setAlpha(0.0f);
                        photoView.setImageBitmap(resource);
                        photoView.animate().withEndAction(() -> thumbView.setAlpha(1.0f)).alpha(1f).setDuration(300).start();
                        photoView.setZoomable(false);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        // Runs right after the request starts, not when it finishes, so the download and edit
        // buttons work even while imageBitmap is still null.
        setupBottomNav();
    }

    private void setupBottomNav() {
        // BOTON EDITAR
        irAEditor.setOnClickListener(view -> {
            if (MainApplication.ads_actives) {
                Intent intent = new Intent(ImagesActivity.this, PhotoEditorActivity.class);
                intent.putExtra("SELECTED_PHOTOS", pojo.getUrl());
                intent.putExtra("URL_TYPE", "Online");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                MainApplication.showToast(ImagesActivity.this, getResources().getString(R.string.no_permisosads), 2);
            }
        });
        // BOTON COMPARTIR
        shareButton.setOnClickListener(view -> abrirEnlace("https://www.instagram.com/sample_profile/"));
        // BOTON DESCARGAR
        descargarButton.setOnClickListener(view -> {
            // Storage permission depends on the API level. API 33 and up need READ_MEDIA_IMAGES,
            // API 29 to 32 need nothing, and older versions need WRITE_EXTERNAL_STORAGE. Request
            // code 1 is matched in onRequestPermissionsResult, which reopens the quality dialog
            // when permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) { // si no tiene permisos sube pregunta
                    ActivityCompat.requestPermissions(ImagesActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
                } else { // si tiene permisos descarga la imagen
                    preguntaCalidadDescarga();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                preguntaCalidadDescarga();
            } else {
                if (isStoragePermissionNotGranted()) {
                    ActivityCompat.requestPermissions(ImagesActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else preguntaCalidadDescarga();
            }
        });
    }

    /**
     * Shows the contact popup first; the link opens only from its button. resolveActivity returns
     * null when no installed app handles the URI, and a toast is shown then instead of starting
     * the intent. The dialog closes in both cases.
     */
    public void abrirEnlace(String url) {
        final Dialog dialog = new Dialog(ImagesActivity.this);
        dialog.setContentView(R.layout.contact_popup);
        dialog.findViewById(R.id.abrirEnlace).setOnClickListener(view1 -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                MainApplication.showToast(ImagesActivity.this, getResources().getString(R.string.permisos_Titulo), 1);
            }
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Does nothing while the full bitmap or pojo is missing. Whitespace in the name becomes
     * underscores, so "Ana Maria" is saved as "Ana_Maria".
     */
    private void saveImage() {
        if (imageBitmap != null && pojo != null) {
            // Utils.save is called directly, so its result is known before the toast is scheduled
            // 256 ms later.
            boolean success = Utils.save(this, imageBitmap, getString(R.string.app_name), pojo.getName().replaceAll("\\s", "_"), vioBonificado, pojo.isSquare());

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (success) {
                    MainApplication.showToast(ImagesActivity.this, getResources().getString(R.string.descargaCompleta), 3);
                } else if (!success){
                    MainApplication.showToast(ImagesActivity.this, getResources().getString(R.string.descargaError), 1);
                }

            },  256);
        }
    }
    /**
     * Resets first so that a count older than a day is cleared before the normal option checks the
     * limit.
     */
    private void preguntaCalidadDescarga() {
        resetDownloadCountIfNeeded(this);
        View popupView = getLayoutInflater().inflate(R.layout.layout_set_on, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(popupView)
                .create();

        // Both options dismiss the dialog first. A null bitmap on the normal path leaves the count
        // unchanged and saves nothing.
        View botonNormal = popupView.findViewById(R.id.botonBajaCalidad);
        botonNormal.setOnClickListener(v -> {
            alertDialog.dismiss();
            // A free download is allowed while count < limit. The default limit is 5, so counts 0
            // to 4 pass. The count goes up before saving, once the full image is there to save.
            if (getDownloadCount(ImagesActivity.this) >= obetenerLimiteDescargas(ImagesActivity.this)) {
                MainApplication.showToast(ImagesActivity.this, getResources().getString(R.string.limitehoras), 2);
            } else if (imageBitmap != null) {
                incrementDownloadCount(ImagesActivity.this);
                vioBonificado = false;
                saveImage();
            }
        });

        View botonAltaCalidad = popupView.findViewById(R.id.botonAltaCalidad);
        // A loaded rewarded ad is preferred. The interstitial path is used only when no rewarded
        // ad is loaded, and it shows an error toast when no interstitial is ready either.
        botonAltaCalidad.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (MainApplication.ads_actives) {
                MainApplication.verificadorADS(this);
                if (mRewardedAd != null) {
                    mostrarRewardedAd();
                } else {
                    mostrarIntertitialAd();
                }
            } else {
                // Si los anuncios no están activos, avisa al usuario
                MainApplication.showToast(ImagesActivity.this, getResources().getString(R.string.no_permisosads), 1);

            }
        });
        alertDialog.show();
    }
    /**
     * The free limit comes from key "limiteFree" in the "nombresIA" prefs file and is 5 when the
     * key has never been written.
     */
    public static int obetenerLimiteDescargas(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("nombresIA", Context.MODE_PRIVATE);
        return prefs.getInt("limiteFree", 5);
    }
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Always false from API 29 up, because no storage permission is checked on those versions.
     */
    public boolean isStoragePermissionNotGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            preguntaCalidadDescarga();
        } else if (permissions.length > 0 && shouldShowRequestPermissionRationale(permissions[0])) {
            MainApplication.showToast(ImagesActivity.this, getResources().getString(R.string.descargaDenegada), 1);
        } else {
            MainApplication.showToast(ImagesActivity.this, getResources().getString(R.string.descargaDesactivado), 1);
        }
    }
    /**
     * Clears the count when more than 24 h have passed since the last counted download. With no
     * stored time, lastTime is 0 and the elapsed time is huge, so the count resets. Every counted
     * download stores a new time, so each one pushes the reset a full day further out.
     */
    private static void resetDownloadCountIfNeeded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int count = prefs.getInt(DOWNLOAD_COUNT_KEY, 0);
        long lastTime = prefs.getLong(LAST_DOWNLOAD_TIME_KEY, 0);
        long timeElapsed = System.currentTimeMillis() - lastTime;
        // 86,400,000 ms is below the int maximum, so computing it in int arithmetic does not
        // overflow before it is widened to long.
        long oneDay = 24 * 60 * 60 * 1000;
        if (timeElapsed > oneDay) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(DOWNLOAD_COUNT_KEY, 0); // Resetea el contador a 0
            editor.apply();
            Log.d("DownloadControl", "Se ha reseteado el contador de descargas.");
        } else {

            long timeRemaining = oneDay - timeElapsed;
            // Hours are the whole remaining time; minutes and seconds are taken modulo 60. For
            // example, 6.5 h elapsed leaves 63,000,000 ms, which is logged as "17:30:00".
            String formattedTime = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(timeRemaining),
                    TimeUnit.MILLISECONDS.toMinutes(timeRemaining) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(timeRemaining) % TimeUnit.MINUTES.toSeconds(1));

            Log.d("DownloadControl", "Tiempo restante para resetear: " + formattedTime);
        }
    }
    // Metodo para obtener el contador de descargas
    public static int getDownloadCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(DOWNLOAD_COUNT_KEY, 0);
    }
    // Metodo para incrementar el contador de descargas
    private static void incrementDownloadCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int count = prefs.getInt(DOWNLOAD_COUNT_KEY, 0);
        count++;
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DOWNLOAD_COUNT_KEY, count);
        editor.putLong(LAST_DOWNLOAD_TIME_KEY, currentTime);
        editor.apply();
        Log.d("DownloadControl", "Descarga exitosa. Contador: " + count);
    }

    /**
     * The Boolean is unboxed, so it must not be null. true shows and loads the large banner, false
     * the standard one.
     */
    public void loadBanner(Boolean bannerGrande) {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (bannerGrande) {
            adViewLargeBanner.setVisibility(View.VISIBLE);
            adViewLargeBanner.loadAd(adRequest);
        } else if (!bannerGrande) {
            adViewBanner.setVisibility(View.VISIBLE);
            adViewBanner.loadAd(adRequest);
        }
    }
    
    /**
     * Loads the rewarded ad used by the high-quality option. On failure the field is cleared and
     * an interstitial is loaded in its place. On success the full-screen callback is attached
     * before the ad can be shown.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getString(R.string.rewarded_ad_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mRewardedAd = null;
                        MainApplication.verificadorADS(ImagesActivity.this);
                        loadInterstitial();
                    }
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d(TAG, "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG, "Ad dismissed fullscreen content.");
                                // Saving happens only if the reward listener fired while the ad
                                // was showing; closing the ad early saves nothing.
                                if (RecompensaAD) {
                                    vioBonificado=true;
                                    saveImage();
                                } else {
                                    vioBonificado=false;
                                }
                                // The ad is spent: the flag starts again and the next ad is
                                // loaded for a later high-quality tap.
                                RecompensaAD = false;
                                mRewardedAd = null;
                                loadRewardedAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The ad is dropped but not reloaded here, so the next
                                // high-quality tap takes the interstitial path.
                                Log.e(TAG, "Ad failed to show fullscreen content.");
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                Log.d(TAG, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "Ad showed fullscreen content.");
                            }
                        });
                    }
                });
    }
    /**
     * Callers must check that mRewardedAd is not null first. The listener only sets the flag, and
     * saving waits for the dismiss callback.
     */
    private void mostrarRewardedAd() {
        mRewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward (@NonNull RewardItem rewardItem){
                RecompensaAD=true;
            }
        });
    }

    /**
     * Keeps either the loaded ad or the failure code. It is called only after a rewarded ad fails
     * to load.
     */
    private void loadInterstitial() {
        InterstitialAd.load(this, getString(R.string.interstitial_detalles), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                mInterstitialAd = null;
                adErrorCode = loadAdError.getCode();
            }
        });
    }

    /**
     * The image is saved when the interstitial is closed, whatever part of it was watched. The ad
     * is not reloaded after use. When none is ready, network and no-fill errors get their own
     * messages, and any other code gets the retry message.
     */
    private void mostrarIntertitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    mInterstitialAd = null;
                    vioBonificado=true;
                    saveImage();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    mInterstitialAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                }
            });
            mInterstitialAd.show(ImagesActivity.this);
        } else {
            if (adErrorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                MainApplication.showToast(this, getResources().getString(R.string.nointernet), 1);
            } else if (adErrorCode == AdRequest.ERROR_CODE_NO_FILL) {
                MainApplication.showToast(this, getResources().getString(R.string.noADS), 2);
            } else {
                MainApplication.showToast(this, getResources().getString(R.string.intentedenuevo), 1);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        // Only the visible banner is paused. Finishing inside onCreate skips onResume and onPause,
        // so unlike onDestroy these need no null check.
        if (MainApplication.ads_actives) {
            if (adViewBanner.getVisibility() == View.VISIBLE) {
                adViewBanner.pause();
            } else if (adViewLargeBanner.getVisibility() == View.VISIBLE) {
                adViewLargeBanner.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (MainApplication.ads_actives) {
            if (adViewBanner.getVisibility() == View.VISIBLE) {
                adViewBanner.resume();
            } else if (adViewLargeBanner.getVisibility() == View.VISIBLE) {
                adViewLargeBanner.resume();
            }
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Los banners no existen si la actividad terminó antes de inicializarlos
        if (MainApplication.ads_actives && adViewBanner != null && adViewLargeBanner != null) {
            if (adViewBanner.getVisibility() == View.VISIBLE) {
                adViewBanner.destroy();
            } else if (adViewLargeBanner.getVisibility() == View.VISIBLE) {
                adViewLargeBanner.destroy();
            }
        }
        // Every close reports RESULT_OK with an empty intent to the caller.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Plays the slide-back transition, the reverse of the slide used when opening the editor.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
