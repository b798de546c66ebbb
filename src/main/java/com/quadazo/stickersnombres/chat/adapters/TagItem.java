/*
 * A HelperItem under its own type, so tagsMenuAdapter and its listener accept only tags.
 */
package com.quadazo.stickersnombres.chat.adapters;

/** A tag chip of the AI chat, from settings.json: the same fields as a helper item. */
public class TagItem extends HelperItem {

    public TagItem(String id, String menu, String chatBot) {
        super(id, menu, chatBot);
    }
}
