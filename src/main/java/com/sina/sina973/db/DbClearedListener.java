/*
 * UI listener told when the app databases have been cleared.
 */
package com.sina.sina973.db;

import com.android.overlay.BaseUIListener;

public interface DbClearedListener extends BaseUIListener {
    void onDbCleared();
}
