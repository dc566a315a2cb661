/*
 * getText raises a NullPointerException on every call, returning no string.
 */
package app.model;

public class TextSource {
    public String getText() {
        throw null;
    }
}
