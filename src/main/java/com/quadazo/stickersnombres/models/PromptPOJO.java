/*
 * Immutable holder for one prompt entry, filled in by the constructor and read through getters.
 */
package com.quadazo.stickersnombres.models;

import java.util.List;

/**
 * One entry of prompts.json: the prompt text, its tags, its image and the image's type.
 */
public class PromptPOJO {
    private final String textPrompt;
    private final List<String> tags;
    private final String urlImage;
    private final String imgType;

    /**
     * The tags list is kept as the caller passed it, not copied, so later changes to that list
     * show through here.
     */
    public PromptPOJO(String textPrompt, List<String> tags, String urlImage, String imgType) {
        this.textPrompt = textPrompt;
        this.tags = tags;
        this.urlImage = urlImage;
        this.imgType = imgType;
    }

    public String getTextPrompt() {
        return textPrompt;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getImgType() {
        return imgType;
    }
}
