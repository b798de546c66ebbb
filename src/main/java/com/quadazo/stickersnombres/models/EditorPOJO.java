/*
 * Immutable value for one editor template; every field is set once in the constructor and only
 * read back through getters.
 */
package com.quadazo.stickersnombres.models;

/**
 * One editor template ({name, example, text, blank, square}): an example image, and the variants
 * with text and blank that open in the editor or download.
 */
public class EditorPOJO {
    private final String name;
    private final String urlExample;
    private final String urlText;
    private final String urlBlank;
    private final boolean square;

    /**
     * Arguments are stored exactly as passed, with no null or format checks.
     */
    public EditorPOJO(String name, String urlExample, String urlText, String urlBlank, boolean square) {
        this.name = name;
        this.urlExample = urlExample;
        this.urlText = urlText;
        this.urlBlank = urlBlank;
        this.square = square;
    }

    public String getName() {
        return name;
    }

    public String getUrlExample() {
        return urlExample;
    }

    public String getUrlText() {
        return urlText;
    }

    public String getUrlBlank() {
        return urlBlank;
    }

    public boolean isSquare() {
        return square;
    }
}
