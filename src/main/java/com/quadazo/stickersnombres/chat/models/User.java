/*
 * A chat contact. The one shared instance returned by getGetCurrentUser is what
 * MessageCursorAdapter compares each message's sender against.
 */
package com.quadazo.stickersnombres.chat.models;

public class User {
    private static final User currentUser = new User("0000", "Bot", "NoPic");

    public String contactId;
    public String name;
    public String picture;

    public User(String contactId, String name, String picture) {
        this.contactId = contactId;
        this.name = name;
        this.picture = picture;
    }

    /** The chat's bot. */
    public static User getGetCurrentUser() {
        return currentUser;
    }
}
