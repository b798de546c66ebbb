/*
 * Builds the settings address from three SplashActivity statics, reads it with fetchText, and
 * always calls handleVersionResponse exactly once. That call gets the body, or null when the fetch
 * threw.
 */
package splash;

import com.quadazo.stickersnombres.activities.SplashActivity;

/** Fetches the Pages mirror's settings.json and hands the body (null on failure) to handleVersionResponse. */
public class PagesVersionTask implements Runnable {
    private final SplashActivity activity;

    public PagesVersionTask(int kind, SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String body = null;
        try {
            body = SplashActivity.fetchText(SplashActivity.pagesBaseUrl + SplashActivity.settingsKey + SplashActivity.jsonExtension);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached after success and after any exception alike, so the receiver must read
        // null as a failed fetch. It runs on whatever thread runs this task.
        activity.handleVersionResponse(body);
    }
}
