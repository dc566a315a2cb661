/*
 * UI listener told the old and new versions after a database upgrade.
 */
package com.sina.sina973.db;

import com.android.overlay.BaseUIListener;

public interface DbUpdatedListener extends BaseUIListener {
    void onDbUpdated(int oldVersion, int newVersion);
}
