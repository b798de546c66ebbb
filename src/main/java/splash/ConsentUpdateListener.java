/*
 * After a successful consent-info update, asks the User Messaging Platform to show its consent
 * form only when one is required. Its completion fires after the form closes, or at once when no
 * form is needed. It reaches onConsentFinished whether or not formError is set.
 */
package splash;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.quadazo.stickersnombres.activities.SplashActivity;

/** Consent information updated: shows the consent form if it is required, then onConsentFinished. */
public class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    private final SplashActivity activity;
    private final SplashActivity.LoadCallback callback;

    public ConsentUpdateListener(SplashActivity activity, SplashActivity.LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> callback.onConsentFinished());
    }
}
