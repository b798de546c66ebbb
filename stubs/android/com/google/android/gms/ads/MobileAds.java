// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served on Maven Central).
// It also holds the one load mechanism every ad type uses, with its test hooks.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    /** Error code that makes loads fail, or null for loads that succeed. */
    private static volatile Integer failCode;
    /** When set, loads never answer. */
    private static volatile boolean hold;
    /** When set, the user closes rewarded ads before their reward. */
    private static volatile boolean skipRewards;

    private MobileAds() {
    }

    /** Posts the listener (if any) to the main looper with an InitializationStatus. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            post(() -> listener.onInitializationComplete(new InitializationStatus() {
            }));
        }
    }

    /** Test hook: from now on, loads call onAdFailedToLoad with this code (until resetLoads). */
    public static void failLoads(int errorCode) {
        failCode = errorCode;
    }

    /** Test hook: from now on, loads never answer (until resetLoads). */
    public static void holdLoads() {
        hold = true;
    }

    /** Test hook: from now on, rewarded ads are closed before their reward (until resetLoads). */
    public static void skipRewards() {
        skipRewards = true;
    }

    /** Used by RewardedAd.show(). */
    public static boolean rewardsSkipped() {
        return skipRewards;
    }

    /** Test hook: loads succeed again, and rewarded ads give their reward. */
    public static void resetLoads() {
        failCode = null;
        hold = false;
        skipRewards = false;
    }

    /** Used by the ad types' load(): answers the callback on the main looper as the hooks say. */
    public static <T> void answerLoad(AdLoadCallback<T> callback, T ad) {
        if (hold) {
            return;
        }
        Integer code = failCode;
        if (code != null) {
            post(() -> callback.onAdFailedToLoad(new LoadAdError(code,
                    "Ad failed to load (stand-in), code " + code, "com.google.android.gms.ads")));
        } else {
            post(() -> callback.onAdLoaded(ad));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
