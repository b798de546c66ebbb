/*
 * DbHelper stores the ordinal, so reordering these constants changes what stored rows mean.
 */
package com.quadazo.stickersnombres.chat.models;

public enum MessageType {
    Text, Image
}
