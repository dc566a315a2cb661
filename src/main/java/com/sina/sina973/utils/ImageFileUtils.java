package com.sina.sina973.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.overlay.RunningEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Files of the image screens: the avatar ("headimg") folder, cache folders, copies, downloads
 * and content URIs.
 */
public class ImageFileUtils {

    public interface FileResultCallback {
        /**
         * The downloaded file, or null when the download failed.
         */
        void onResult(File file);
    }

    /**
     * The folder for avatar images: the app's external "headimg" folder, or one under the
     * internal files folder when there is no external storage.
     */
    private static File headerDir(Context context) {
        File dir = context.getExternalFilesDir("headimg");
        return dir != null ? dir : new File(context.getFilesDir(), "headimg");
    }

    public static void ensureImageDir(Context context) {
        headerDir(context).mkdirs();
    }

    /**
     * Deletes the files in the avatar folder; the folder itself stays.
     */
    public static void clearHeaderCache(Context context) {
        File[] files = headerDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    public static String saveBitmap(Context context, String name, Bitmap bitmap) {
        return saveBitmap(context, headerDir(context).getPath(), name, bitmap);
    }

    /**
     * Writes the bitmap as PNG to dir/name, creating dir. Returns the file's path, or "" when
     * nothing could be written.
     */
    public static String saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void copyFile(File src, String destPath) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The file's size in bytes; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    public static long getFileLength(String path) {
        return getFileSize(new File(path));
    }

    /**
     * The folder sub (e.g. "/video") inside the app's cache folder, created if needed.
     */
    public static File getSubCacheDir(Context context, String sub) {
        File dir = new File(context.getCacheDir(), sub);
        dir.mkdirs();
        return dir;
    }

    /**
     * The file path behind a file: or content: URI, or null when it cannot be resolved.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /**
     * Downloads url into the "download" cache folder on the calling thread and hands the file to
     * the callback (null on failure). A file downloaded before is handed on at once; an
     * interrupted download continues from the bytes already on disk when the server accepts a
     * range.
     */
    public static void downloadFileResumable(String url, FileResultCallback callback) {
        File result = null;
        try {
            File dir = getSubCacheDir(RunningEnvironment.getInstance().getApplicationContext(), "download");
            String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
            File file = new File(dir, name);
            if (!file.exists()) {
                File part = new File(dir, name + ".part");
                long done = part.length();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (done > 0) {
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    // Without 206 the server sends the whole file again, so the part is rewritten.
                    boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                        copy(in, out);
                    }
                } finally {
                    conn.disconnect();
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot rename " + part);
                }
            }
            result = file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(result);
    }
}
