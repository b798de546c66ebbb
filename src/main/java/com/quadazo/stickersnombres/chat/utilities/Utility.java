/*
 * Picks one of five invalid-reply strings at random and resolves it through
 * MainApplication.currentActivity.
 */
package com.quadazo.stickersnombres.chat.utilities;

import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.chat.models.MessageType;

import java.util.Random;

public class Utility {
    private static final int[] INVALID_REPLIES = {R.string.respuesta_invalid_1, R.string.respuesta_invalid_2,
            R.string.respuesta_invalid_3, R.string.respuesta_invalid_4, R.string.respuesta_invalid_5};
    private static final Random random = new Random();

    /** A random bot reply to a message the bot cannot take, whatever its type. */
    public static String getRandomTexts(MessageType type) {
        // nextInt(5) gives 0 to 4. currentActivity must have been set by attachActivity, or this
        // throws NullPointerException.
        return MainApplication.currentActivity.getString(INVALID_REPLIES[random.nextInt(INVALID_REPLIES.length)]);
    }
}
