/*
 * Wraps one focus flag that reads false until setFocus is called.
 */
package com.sina.sina973.returnmodel;

public class MediaFocusModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private boolean focus;

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
