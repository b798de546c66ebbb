/*
 * Plain chat message that DbHelper writes and reads. date defaults to the creation time, and
 * readers overwrite it with the stored value.
 */
package com.quadazo.stickersnombres.chat.models;

/** A chat message: a text (kind 0) or an image's bytes (kind 1). */
public class Message {
    public String fromUser;
    public String toUser;
    public MessageType type;
    public String text;
    public byte[] image;
    public long date = System.currentTimeMillis();

    public Message(String fromUser, String toUser, int kind, String text, byte[] image) {
        this.fromUser = fromUser;
        this.toUser = toUser;
        // Any kind other than 1 becomes Text.
        this.type = kind == 1 ? MessageType.Image : MessageType.Text;
        this.text = text;
        this.image = image;
    }
}
