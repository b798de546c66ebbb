// Stand-in for com.google.android.ump.ConsentForm (User Messaging Platform, not served on Maven Central):
// only its dismissed listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
