/*
 * Fetches the mirror's settings file and always calls handleVersionAltResponse exactly once, with
 * the body or with null. Any exception from the fetch is printed and turned into null, leaving the
 * activity to decide what a failure means.
 */
package splash;

import com.quadazo.stickersnombres.activities.SplashActivity;

/** Fetches the Netlify mirror's settings.json and hands the body (null on failure) to handleVersionAltResponse. */
public class AltVersionTask implements Runnable {
    private final SplashActivity activity;

    public AltVersionTask(int kind, SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String body = null;
        try {
            // The URL joins the activity's static base address, settings key and extension.
            body = SplashActivity.fetchText(SplashActivity.netlifyBaseUrl + SplashActivity.settingsKey + SplashActivity.jsonExtension);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handleVersionAltResponse(body);
    }
}
