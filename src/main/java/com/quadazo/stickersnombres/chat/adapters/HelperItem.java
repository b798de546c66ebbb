/*
 * Immutable value for one AI menu entry: an id, the label the menu adapters show, and the ChatBot
 * text that tagsMenuAdapter stores as the chosen word.
 */
package com.quadazo.stickersnombres.chat.adapters;

/** An item of the AI menus from settings.json: its id, the text shown (Menu) and the bot's text (ChatBot). */
public class HelperItem {
    private final String id;
    private final String menu;
    private final String chatBot;

    public HelperItem(String id, String menu, String chatBot) {
        this.id = id;
        this.menu = menu;
        this.chatBot = chatBot;
    }

    public String getId() {
        return id;
    }

    public String getMenu() {
        return menu;
    }

    public String getChatBot() {
        return chatBot;
    }
}
