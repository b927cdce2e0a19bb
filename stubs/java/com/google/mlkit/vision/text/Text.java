// Stand-in for ML Kit text recognition, which no registry here serves: the text read from an image.
package com.google.mlkit.vision.text;

/**
 * No text blocks here, unlike ML Kit.
 */
public class Text {

    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
