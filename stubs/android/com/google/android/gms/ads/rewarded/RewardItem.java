// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK, not served on Maven Central).
package com.google.android.gms.ads.rewarded;

/**
 * Has no getAmount() or getType() in this stub, unlike the SDK's RewardItem.
 */
public interface RewardItem {
}
