/*
 * Holds one private text string through a getter and setter.
 */
package app.model;

public class TextValueHolder {
    private String text;
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
