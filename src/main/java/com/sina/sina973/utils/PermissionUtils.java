package com.sina.sina973.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks used before the share screens save an image.
 */
public class PermissionUtils {

    /**
     * Whether the app may write to external storage.
     */
    public static boolean hasStoragePermission(Context context) {
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
