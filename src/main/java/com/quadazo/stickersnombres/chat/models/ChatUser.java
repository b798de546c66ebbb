/*
 * A contact plus its last message text and time, matching a row of DbHelper's users table.
 */
package com.quadazo.stickersnombres.chat.models;

/** A chat's contact with the preview of its last message. */
public class ChatUser {
    public User user;
    public String lastMessage;
    public long lastMessageDate;
}
