/*
 * Checks CoinManager's per-period cap and its reset, and ServerManager's turn order, which is kept
 * across instances. Time is moved by rewriting stored preferences, not by waiting.
 */
package com.quadazo.stickersnombres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The coin period (CoinManager) and the AI server rotation (ServerManager). */
@RunWith(HostRunner.class)
public class AiRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void coinsEarnedAreCappedPerPeriodUntilItsHoursPass() {
        // The period length is stored as 2 hours before CoinManager is built. The argument 3 in
        // the calls below is the cap per period.
        app.getSharedPreferences("Ai_Generator", Context.MODE_PRIVATE).edit().putInt("ai_ad_cd_hrs", 2).apply();
        CoinManager coins = new CoinManager(app);
        coins.resetCoinPeriodIfNeeded(app);
        coins.addTwoCoin(3);
        // 2 earned is still below the cap of 3, so more may be added.
        assertTrue(coins.canAddCoin(3));
        coins.addTwoCoin(3);
        assertFalse("4 earned of 3", coins.canAddCoin(3));
        // At the cap, addCoin(3) adds nothing, so the wallet stays at the 4 from the two
        // addTwoCoin calls.
        coins.addCoin(3);
        assertEquals(4, coins.getWalletCoins());
        long left = coins.getRemainingTimeForReset();
        // 2 h is 7,200,000 ms; the lower bound allows up to 100 s to pass between the period start
        // and this read.
        assertTrue(left > 7_100_000 && left <= 7_200_000);

        coins.resetCoinPeriodIfNeeded(app);
        assertEquals("not due yet", 4, coins.getCurrentPeriodCoins());
        // The period began 2 hours ago: the next check starts a new one and keeps the wallet.
        app.getSharedPreferences("Ai_Coins", Context.MODE_PRIVATE).edit().putLong("periodStart", System.currentTimeMillis() - 7_200_000).apply();
        coins.resetCoinPeriodIfNeeded(app);
        assertEquals(0, coins.getCurrentPeriodCoins());
        assertEquals(4, coins.getWalletCoins());
        assertTrue(coins.canAddCoin(3));
    }

    @Test
    public void serversAreUsedInTurnAcrossManagers() {
        for (String expected : new String[]{"a", "b", "c", "a"}) {
            // Each new ServerManager continues from the turn stored by the one before, so four
            // fresh instances give a, b, c and then wrap to a.
            assertEquals(expected, new ServerManager(app, Arrays.asList("a", "b", "c")).getNextServer());
        }
        // After the fourth call the stored turn is at position 1, which on a two-item list still
        // names b.
        assertEquals("the kept turn wraps on a shorter list", "b", new ServerManager(app, Arrays.asList("a", "b")).getNextServer());
        // An empty or null list yields null rather than throwing.
        assertNull(new ServerManager(app, Collections.emptyList()).getNextServer());
        assertNull(new ServerManager(app, null).getNextServer());
    }
}
