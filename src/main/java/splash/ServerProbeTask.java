/*
 * Sends a HEAD request to each host in array order and stops at the first that returns 200. That
 * host is written to AppPreferences under preferredServer and passed to handleOfficialResponse on
 * the running thread. Only when every host fails is openHomeActivity posted to the UI thread. Each
 * check can block for up to about ten seconds: five to connect and five to read.
 */
package splash;

import android.content.Context;

import com.quadazo.stickersnombres.activities.SplashActivity;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Probes the hosts in the given order; the first that answers is saved as preferredServer and
 * handed to SplashActivity.handleOfficialResponse. When none answers, HomeActivity opens.
 */
public class ServerProbeTask implements Runnable {
    private final SplashActivity activity;
    private final String[] hosts;

    public ServerProbeTask(int kind, SplashActivity activity, String[] hosts) {
        this.activity = activity;
        this.hosts = hosts;
    }

    @Override
    public void run() {
        // An empty array skips the loop and goes straight to the home screen. An earlier host
        // always wins over a later one, however fast the later one is.
        for (String host : hosts) {
            if (answers(host)) {
                // apply updates the in-memory preferences at once and writes to disk later, so
                // later reads in this process already see the new host.
                activity.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
                        .putString("preferredServer", host).apply();
                SplashActivity.handleOfficialResponse(activity, host);
                return;
            }
        }
        activity.runOnUiThread(activity::openHomeActivity);
    }

    /**
     * Any final status other than 200, a timeout, a malformed address or any other exception
     * counts as not answering. Hosts are expected without a trailing slash, since one is appended.
     */
    private static boolean answers(String host) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(host + "/").openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try {
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                // The finally block disconnects even when getResponseCode throws; the outer catch
                // then turns that throw into false.
                conn.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
