/*
 * SQLiteOpenHelper for chat.db, with a messages table and a users table keyed by contact id.
 * getInstance hands out one shared helper. Writes go through addMessage and addorUpdateUser; reads
 * return either a single Message or an open cursor for the message list.
 */
package com.quadazo.stickersnombres.chat.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadazo.stickersnombres.chat.models.ChatUser;
import com.quadazo.stickersnombres.chat.models.Message;

/** The chat's SQLite store: the messages and the contacts with their last-message preview. */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "chat.db";
    private static final int DB_VERSION = 1;
    private static DbHelper instance;
    private final Context appContext;

    private DbHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** The one helper of the application. */
    public static synchronized DbHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Every caller is mapped to its application context, so the instance is normally built
        // once; a different context makes a new helper.
        if (instance == null || instance.appContext != appContext) {
            instance = new DbHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT on _id gives rising ids in insertion order, which the queries below use
        // for ordering. The _id name is also what CursorAdapter needs.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, from_user TEXT, to_user TEXT,"
                + " type INTEGER, text TEXT, image BLOB, date INTEGER)");
        db.execSQL("CREATE TABLE users (contact_id TEXT PRIMARY KEY, name TEXT, picture TEXT,"
                + " last_message TEXT, last_date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("from_user", message.fromUser);
        values.put("to_user", message.toUser);
        values.put("type", message.type.ordinal());
        values.put("text", message.text);
        // Text messages may carry a null image and image messages a null text; both columns accept
        // null.
        values.put("image", message.image);
        values.put("date", message.date);
        getWritableDatabase().insert("messages", null, values);
    }

    /** The messages exchanged between the two users, oldest first. */
    public Cursor getAllMessagesCursor(String userA, String userB) {
        // Matches both directions between the two users. The returned cursor stays open, and the
        // caller owns it and must close it.
        return getReadableDatabase().rawQuery("SELECT * FROM messages WHERE (from_user = ? AND to_user = ?)"
                + " OR (from_user = ? AND to_user = ?) ORDER BY _id", new String[]{userA, userB, userB, userA});
    }

    /** The latest message sent from fromUser to toUser, or null. */
    public Message getLastMessage(String fromUser, String toUser) {
        // Try-with-resources closes the cursor on every return path. Only messages from fromUser
        // to toUser count, not messages in the other direction.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM messages WHERE from_user = ? AND to_user = ?"
                + " ORDER BY _id DESC LIMIT 1", new String[]{fromUser, toUser})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Message message = new Message(fromUser, toUser, cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                    cursor.getString(cursor.getColumnIndexOrThrow("text")), cursor.getBlob(cursor.getColumnIndexOrThrow("image")));
            // The constructor stamps the current time, so the stored date is put back here.
            message.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
            return message;
        }
    }

    public void addorUpdateUser(ChatUser chatUser) {
        ContentValues values = new ContentValues();
        values.put("contact_id", chatUser.user.contactId);
        values.put("name", chatUser.user.name);
        values.put("picture", chatUser.user.picture);
        values.put("last_message", chatUser.lastMessage);
        values.put("last_date", chatUser.lastMessageDate);
        // CONFLICT_REPLACE works on the contact_id key: saving the same contact twice leaves one
        // row holding the second save's name, picture and preview.
        getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
