/*
 * Copies statusMessage into statusText, then reschedules itself on statusHandler every 250 ms. The
 * loop lasts until something removes this runnable from that handler.
 */
package splash;

import com.quadazo.stickersnombres.activities.SplashActivity;

/** Shows the splash's statusMessage, again every 250 ms. */
public class StatusTextUpdater implements Runnable {
    private final SplashActivity activity;

    public StatusTextUpdater(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // setText must run on the view's thread, so statusHandler has to post to the main looper.
        activity.statusText.setText(activity.statusMessage);
        activity.statusHandler.postDelayed(this, 250);
    }
}
