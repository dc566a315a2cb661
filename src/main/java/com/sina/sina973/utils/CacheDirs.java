package com.sina.sina973.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's image cache folder (what the cache setting counts and clears) and the file an image
 * address is cached under there.
 */
public class CacheDirs {

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /** The file for an image address: its hash, keeping the address's extension. */
    public static File getCacheFile(Context context, String url) {
        String name = Integer.toHexString(url.hashCode());
        int dot = url.lastIndexOf('.');
        if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        return new File(getCacheDir(context), name);
    }
}
