/*
 * Callback handed an EvreFenGameDetailModel through its single onDetailLoaded method.
 */
package com.sina.sina973.custom.view.album;

import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

public interface GameDetailCallback {
    void onDetailLoaded(EvreFenGameDetailModel detail);
}
