/*
 * Declares one callback that receives a key code with its KeyEvent and returns a boolean.
 */
package com.sina.sina973.bussiness.web;

import android.view.KeyEvent;

public interface KeyDownListener {

    public boolean onKeyDown(int keyCode, KeyEvent event);
}
