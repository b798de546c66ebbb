/*
 * Opens the app's store listing, using the package name as its id. It tries the store's market:
 * scheme first and, when no app handles that, opens the same listing's web page.
 */
package listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The exit dialog's "rate": opens the app's page in the store (on the web when no store app is there). */
public class RateButtonListener implements View.OnClickListener {
    private final Activity activity;

    public RateButtonListener(int kind, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String id = activity.getPackageName();
        try {
            // With no handler for market:, startActivity throws ActivityNotFoundException, which
            // switches to the web link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
