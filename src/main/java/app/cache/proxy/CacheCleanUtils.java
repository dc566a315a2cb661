package app.cache.proxy;

import android.content.Context;

import java.io.File;

/**
 * Cache folders that the cache settings count and clear: the WebView's cache and the video cache
 * of the playing proxy.
 */
public class CacheCleanUtils {

    /** The WebView's cache folder under the app's data folder. */
    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "webviewCache");
    }

    /** Where the video proxy keeps the parts of videos it has played. */
    public static File getVideoCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the WebView's cached files. */
    public static void clearCache(Context context) {
        delete(getCacheDir(context));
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
