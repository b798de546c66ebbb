/*
 * Fetches the official settings.json with a new OkHttpClient and acts on each entry of the
 * returned array by comparing its version with the cached settings file. Navigation calls go
 * through runOnUiThread, while saving and downloadOfficialJson run on the calling thread. Any JSON
 * error sends the user to HomeActivity, whether from a missing "jump" or "version" key or from a
 * cached file that does not parse.
 */
package splash;

import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.activities.SplashActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

/**
 * The official host's settings.json, fetched with OkHttp, handled like the mirrors' responses:
 * "jump" opens HomeActivity; the cached version goes on to consent; a new version (or none
 * cached) is saved and downloaded by downloadOfficialJson.
 */
public class OfficialVersionTask implements Runnable {
    private final SplashActivity activity;

    public OfficialVersionTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String body = SplashActivity.fetchBodyWithClient(new OkHttpClient(),
                "https://official-host.example/apps/ianames/" + SplashActivity.settingsKey + SplashActivity.jsonExtension);
        // A failed fetch or a malformed body opens HomeActivity, as when no host answers.
        if (body == null) {
            activity.runOnUiThread(activity::openHomeActivity);
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(body);
            // An empty array matches no branch, so nothing is opened at all.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Read again for each entry; a null result skips the version test and leads to the
                // save-and-download branch.
                String settings = SplashActivity.readFileText(activity, SplashActivity.settingsKey + ".json");
                activity.statusMessage = activity.getResources().getString(R.string.msg_verificando);
                // getBoolean throws when "jump" is absent, and the catch turns that into
                // HomeActivity.
                if (jsonObject.getBoolean("jump")) {
                    activity.runOnUiThread(activity::openHomeActivity);
                } else if (settings != null && new JSONObject(settings).getString("version").equals(jsonObject.getString("version"))) {
                    // The same version string as the cached one means the earlier download is
                    // current, so the flow goes straight on.
                    activity.runOnUiThread(activity::checkJumpOrConsent);
                } else {
                    // Saved before downloading, so the next launch compares against this version.
                    SplashActivity.writeFileReplacing(activity, SplashActivity.settingsKey + ".json", String.valueOf(jsonObject));
                    activity.downloadOfficialJson(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.runOnUiThread(activity::openHomeActivity);
        }
    }
}
