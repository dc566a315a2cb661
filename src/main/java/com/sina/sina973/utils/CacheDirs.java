package com.sina.sina973.utils;

import android.content.Context;

import com.sina.engine.base.net.util.HashUtils;

import java.io.File;

/**
 * The app's own cache folder (images saved from the gallery pass through it; the cache settings
 * count and clear it).
 */
public class CacheDirs {

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The cache file of a URL, named by the URL's hash.
     */
    public static File getCacheFile(Context context, String url) {
        return new File(getCacheDir(context), HashUtils.hash(url));
    }
}
