/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
