/*
 * Callback reporting a bitmap fetch, keyed by a string, as either a Bitmap or a failure.
 */
package com.sina.sina973.fresco;

import android.graphics.Bitmap;

public interface OnFetchBitmapListener {
    void onFetchBitmapSuccess(String str, Bitmap bitmap);

    void onFetchBitmapFailure(String str);
}
