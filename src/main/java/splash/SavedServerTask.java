/*
 * Reuses a host chosen earlier without checking that it still answers. openByHost is posted
 * through the given Handler, so it runs on that Handler's looper, whichever thread calls run.
 */
package splash;

import android.os.Handler;

import com.quadazo.stickersnombres.activities.SplashActivity;

/** The host saved as preferredServer, without probing: handed to openByHost on the main thread. */
public class SavedServerTask implements Runnable {
    private final SplashActivity activity;
    private final String host;
    private final Handler handler;

    public SavedServerTask(SplashActivity activity, String host, Handler handler, int kind) {
        this.activity = activity;
        this.host = host;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(() -> activity.openByHost(host));
    }
}
