/*
 * Holds a text string in a package-visible field, null until set.
 */
package app.model;

public class TextStore {
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
