/*
 * On a failed consent-info update, calls the same onConsentFinished as the success path, so the
 * splash flow goes on; the FormError is not inspected.
 */
package splash;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.quadazo.stickersnombres.activities.SplashActivity;

/** The consent request failed: the app goes on as when it succeeds. */
public class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    private final SplashActivity.LoadCallback callback;

    public ConsentFailureListener(int kind, SplashActivity.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        callback.onConsentFinished();
    }
}
