/*
 * Completion callback for b_2's request; onComplete has an empty body, so nothing happens when it
 * fires.
 */
package listeners;

import android.app.Activity;

import d8.b_2;

/** Told when the consent request started in onCreate completes; it carries nothing to act on. */
public class ConsentLoadListener implements b_2.OnCompleteListener {
    public ConsentLoadListener(Activity activity) {
    }

    @Override
    public void onComplete() {
    }
}
