/*
 * Keeps the AI coin wallet and a per-period earnings count in the "Ai_Coins" preferences, with the
 * period's start time stored beside them. add never restarts a period itself, so
 * resetCoinPeriodIfNeeded must run first for an expired period to start again at zero. The
 * per-period cap is passed in by each caller, and subtractCoin takes one coin from the wallet
 * only.
 */
package com.quadazo.stickersnombres;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The AI coins: the wallet, and the coins earned in the current period, which lasts
 * "ai_ad_cd_hrs" hours (from the "Ai_Generator" preferences) and then starts again from zero.
 */
public class CoinManager {
    private static final String PREFS_NAME = "Ai_Coins";
    private static final String KEY_WALLET = "walletCoins";
    private static final String KEY_PERIOD_COINS = "periodCoins";
    private static final String KEY_PERIOD_START = "periodStart";

    private final SharedPreferences prefs;
    private final long periodMillis;

    public CoinManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The period length is read once here, so a later change to ai_ad_cd_hrs takes effect only
        // in a new CoinManager. It defaults to 24 hours.
        int hours = context.getSharedPreferences("Ai_Generator", Context.MODE_PRIVATE).getInt("ai_ad_cd_hrs", 24);
        // The long factors keep the product from overflowing int; 24 hours gives 86,400,000 ms.
        periodMillis = hours * 60L * 60L * 1000L;
    }

    /** Starts a new period, with no coins earned in it, when none has begun or the current one is over. */
    public void resetCoinPeriodIfNeeded(Context context) {
        long start = prefs.getLong(KEY_PERIOD_START, 0);
        long now = System.currentTimeMillis();
        // A stored start of 0 means no period has begun yet. The wallet is kept, and only the
        // period count goes back to zero.
        if (start == 0 || now - start >= periodMillis) {
            prefs.edit().putInt(KEY_PERIOD_COINS, 0).putLong(KEY_PERIOD_START, now).apply();
        }
    }

    public int getWalletCoins() {
        return prefs.getInt(KEY_WALLET, 0);
    }

    public int getCurrentPeriodCoins() {
        return prefs.getInt(KEY_PERIOD_COINS, 0);
    }

    /** Milliseconds until the current period ends. */
    public long getRemainingTimeForReset() {
        // Negative once the period has ended and no reset has run. With no period stored, the
        // start reads as 0 and the result is far below zero.
        return prefs.getLong(KEY_PERIOD_START, 0) + periodMillis - System.currentTimeMillis();
    }

    public boolean canAddCoin(int maxCoins) {
        return getCurrentPeriodCoins() < maxCoins;
    }

    public void addCoin(int maxCoins) {
        add(1, maxCoins);
    }

    public void addTwoCoin(int maxCoins) {
        add(2, maxCoins);
    }

    /** Adds to the wallet and to this period's count, while the period is under maxCoins. */
    private void add(int coins, int maxCoins) {
        // Both keys are written in one edit, so the wallet and the period count are saved
        // together.
        if (canAddCoin(maxCoins)) {
            prefs.edit().putInt(KEY_WALLET, getWalletCoins() + coins)
                    .putInt(KEY_PERIOD_COINS, getCurrentPeriodCoins() + coins).apply();
        }
    }

    public void subtractCoin() {
        prefs.edit().putInt(KEY_WALLET, getWalletCoins() - 1).apply();
    }
}
