// Stand-in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads SDK, not served on Maven Central):
// only the type that LoadAdError.getResponseInfo() returns.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {
    }
}
