/*
 * Receives the ads SDK's initialization callback; both bodies are empty, so completion has no
 * effect here and the status is never inspected.
 */
package listeners;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Told when the ads SDK has started; the screen needs nothing more from it. */
public class AdsInitListener implements OnInitializationCompleteListener {
    public AdsInitListener(int kind) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
