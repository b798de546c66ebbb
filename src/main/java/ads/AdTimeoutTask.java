/*
 * A Runnable that, when run, calls the SplashActivity timeout callback it was built with; the
 * delay comes from whoever posts it.
 */
package ads;

import com.quadazo.stickersnombres.activities.SplashActivity;

/** Posted 12 s after the app-open ad request: tells the splash that no ad came in time. */
public class AdTimeoutTask implements Runnable {
    private final SplashActivity.AdTimeoutCallback callback;

    public AdTimeoutTask(int kind, SplashActivity.AdTimeoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTimeout();
    }
}
