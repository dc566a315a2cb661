/*
 * Popup attacher that ignores the caller's gravity and offsets, always passing Gravity.CENTER with
 * zero offsets to the parent showPopup; width and height pass through unchanged.
 */
package com.sina.sinagame.windowattacher;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public abstract class CenteredWindowAttacher extends WindowAttacher {
    
    public CenteredWindowAttacher(Activity context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void showPopup(PopupWindow popupWindow, View anchor, int gravity, int x, int y) {
        super.showPopup(popupWindow, anchor, Gravity.CENTER, 0, 0);
    }
    
}
