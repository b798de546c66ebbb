/*
 * Round-robin over the given server list. The next index is kept in the "Ai_Servers" preferences,
 * so the rotation continues across instances and app restarts.
 */
package com.quadazo.stickersnombres;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/** Hands out the AI servers in turn; the next turn is kept in preferences. */
public class ServerManager {
    private static final String PREFS_NAME = "Ai_Servers";
    private static final String KEY_INDEX = "nextServer";

    private final SharedPreferences prefs;
    private final List<String> servers;

    public ServerManager(Context context, List<String> servers) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.servers = servers;
    }

    /** The server whose turn it is, or null when there is none. */
    public String getNextServer() {
        if (servers == null || servers.isEmpty()) {
            return null;
        }
        // The modulo keeps a stored index valid if the list got shorter: with 3 servers, a stored
        // 4 gives index 1, and 2 is saved for the next call.
        int index = prefs.getInt(KEY_INDEX, 0) % servers.size();
        prefs.edit().putInt(KEY_INDEX, (index + 1) % servers.size()).apply();
        return servers.get(index);
    }
}
