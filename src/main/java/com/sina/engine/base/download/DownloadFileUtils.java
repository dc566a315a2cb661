package com.sina.engine.base.download;

import android.content.Context;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files of downloads: folders below the app's external files dir (the files dir when there is
 * none), the ".temp" file a download writes into, and the finished file it becomes.
 */
public class DownloadFileUtils {

    public static File getDownloadDirectory(Context context, String childDir) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = childDir == null ? base : new File(base, childDir);
        dir.mkdirs();
        return dir;
    }

    public static File getStorageDir(Context context, String childDir) {
        return getDownloadDirectory(context, childDir);
    }

    public static String getDownloadDir(Context context, String childDir) {
        return getDownloadDirectory(context, childDir).getPath();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Bytes already in the file, 0 when there is none. */
    public static long getFileSize(Context context, String childDir, String fileName, String suffix) {
        return new File(getDownloadDirectory(context, childDir), fileName + suffix).length();
    }

    /** The finished file's path when it is there with the expected size (any size when unknown), else null. */
    public static String getCompletedFilePath(Context context, String childDir, String fileName, String suffix, long size) {
        File file = new File(getDownloadDirectory(context, childDir), fileName + suffix);
        if (file.isFile() && (size <= 0 || file.length() == size)) {
            return file.getPath();
        }
        return null;
    }

    /** Renames the ".temp" file to its final name and returns its path. */
    public static String finishDownloadFile(Context context, String childDir, String fileName, String suffix) {
        File dir = getDownloadDirectory(context, childDir);
        File done = new File(dir, fileName + suffix);
        done.delete();
        new File(dir, fileName + ".temp").renameTo(done);
        return done.getPath();
    }

    /** The size the server gives for the URL, -1 when it gives none. */
    public static long getRemoteFileSize(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            return connection.getContentLengthLong();
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
