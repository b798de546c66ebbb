/*
 * Holds application-wide state in static fields: the ads switch, the editor flag, the current
 * activity, the loaded categories interstitial and the single data service. onCreate sets the
 * theme, the editor flag and the data service before any screen runs. Screens then call
 * attachActivity, verificadorADS and loadAdIntCategorys, and other code reads these statics.
 */
package com.quadazo.stickersnombres;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quadazo.stickersnombres.data_source.mainDataService;

import java.util.concurrent.atomic.AtomicBoolean;

import base.ThemedActivity;

/**
 * The application: the ads switch, the editor flag stored from settings.json, the one data
 * service, and the app's toast.
 */
public class MainApplication extends Application {
    public static boolean ads_actives = true;
    public static boolean editorEnable;
    /**
     * Atomic so that concurrent calls still initialise the ads SDK at most once.
     */
    public static final AtomicBoolean mobileAdsInitialized = new AtomicBoolean(false);
    /**
     * Set by attachActivity; Utility reads it to resolve string resources, so it must be set
     * before that use.
     */
    public static Activity currentActivity;
    /**
     * Null until a load succeeds, and set back to null when a load fails.
     */
    public static InterstitialAd interstitialCategorys;
    private static mainDataService dataService;

    @Override
    public void onCreate() {
        super.onCreate();
        ThemedActivity.applyTheme(this);
        // Read once at start, so a later change to the stored flag is seen only after the process
        // restarts.
        editorEnable = getSharedPreferences("nombresIA", MODE_PRIVATE).getBoolean("editor", false);
        dataService = new mainDataService(this);
    }

    public static void attachActivity(Activity activity) {
        currentActivity = activity;
    }

    /** Initialises the ads SDK the first time it is called. */
    public static void verificadorADS(Activity activity) {
        // getAndSet tests and flips the flag in one step, so only the first caller starts
        // initialisation.
        if (!mobileAdsInitialized.getAndSet(true)) {
            MobileAds.initialize(activity, null);
        }
    }

    /** Loads the interstitial of the categories list. */
    public static void loadAdIntCategorys(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_lista), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialCategorys = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialCategorys = null;
                    }
                });
    }

    /** kind: 1 error, 2 notice, 3 success. */
    public static void showToast(Context context, String text, int kind) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView textView = view.findViewById(R.id.toastText);
        textView.setText(text);
        // Kind 1 picks the error colour, 3 the success colour, and every other value the notice
        // colour.
        int color = kind == 1 ? R.color.Snackbar_error_background : kind == 3 ? R.color.Snackbar_correct_background : R.color.Snackbar_reTry_background;
        view.findViewById(R.id.backgroundToast).setBackgroundColor(context.getResources().getColor(color, context.getTheme()));
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /** The one data service, made when the application starts. */
    public static mainDataService getDataService(Application application) {
        // Returns null if called before onCreate has run.
        return dataService;
    }
}
