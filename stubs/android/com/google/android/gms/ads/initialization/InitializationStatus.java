// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus
// (Google Mobile Ads SDK, not served on Maven Central): only the type the listener receives.
package com.google.android.gms.ads.initialization;

/**
 * Has no methods in this stub, unlike the SDK's InitializationStatus, which offers
 * getAdapterStatusMap().
 */
public interface InitializationStatus {
}
