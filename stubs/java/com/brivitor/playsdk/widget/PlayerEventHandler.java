/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;

/** Takes the keys and touches made on the PlayerView, to send them to the cloud device. */
public interface PlayerEventHandler {
    void setOnKeyDown(int keyCode, KeyEvent event);

    void setOnKeyUp(int keyCode, KeyEvent event);

    void setOnTouchEvent(MotionEvent event);
}
