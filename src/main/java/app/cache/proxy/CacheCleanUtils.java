package app.cache.proxy;

import android.content.Context;

import java.io.File;

/**
 * The web-page cache and the video cache (the caching proxy's folder), and clearing them.
 */
public class CacheCleanUtils {

    /** The WebView cache. */
    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "webviewCache");
    }

    /** Where the video caching proxy keeps what it has fetched. */
    public static File getVideoCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the web-page and video caches. */
    public static void clearCache(Context context) {
        delete(getCacheDir(context));
        delete(getVideoCacheDir(context));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
