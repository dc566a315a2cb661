/*
 * Holds a single string, absImage, which stays null until setAbsImage is called.
 */
package com.sina.sina973.returnmodel;

public class NoteAnchorModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absImage;

    public String getAbsImage() {
        return absImage;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }
}
