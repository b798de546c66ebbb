// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, not served on Maven Central).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** No response info in the stand-in. */
    public ResponseInfo getResponseInfo() {
        return null;
    }
}
