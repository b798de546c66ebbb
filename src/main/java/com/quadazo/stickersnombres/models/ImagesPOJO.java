/*
 * Immutable value for one image entry, set in the constructor and read through getters.
 */
package com.quadazo.stickersnombres.models;

import java.io.Serializable;

/**
 * One image of the downloaded lists ({name, url, square}). Serializable, as ImagesAdapter hands
 * it to ImagesActivity as an intent extra.
 */
public class ImagesPOJO implements Serializable {
    private final String name;
    private final String url;
    private final boolean square;

    /**
     * Stored unchecked; every field is a String or a boolean, so the whole object serializes.
     */
    public ImagesPOJO(String name, String url, boolean square) {
        this.name = name;
        this.url = url;
        this.square = square;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSquare() {
        return square;
    }
}
