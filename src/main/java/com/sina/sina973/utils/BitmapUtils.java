package com.sina.sina973.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Share thumbnails and rotation of decoded images.
 * Decodes image files for upload, sampled down to fit a pixel-memory budget.
 */
public class BitmapUtils {

    /**
     * Longest side of a share thumbnail, in px.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * A new bitmap whose longer side is at most THUMB_SIZE, keeping the aspect ratio: a 600x300
     * image gives 150x75. It never returns the source itself, so the caller may recycle the
     * source. Null (or a recycled source) gives null.
     */
    public static Bitmap compressBitmap(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(w, h));
        int tw = Math.max(1, Math.round(w * scale));
        int th = Math.max(1, Math.round(h * scale));
        if (tw == w && th == h) {
            return source.copy(Bitmap.Config.ARGB_8888, false);
        }
        return Bitmap.createScaledBitmap(source, tw, th, true);
    }

    public static Bitmap toThumbnail(Bitmap source) {
        return compressBitmap(source);
    }

    public static Bitmap toShareThumbnail(Bitmap source) {
        return compressBitmap(source);
    }

    public static Bitmap toShareBitmap(Bitmap source) {
        return compressBitmap(source);
    }

    public static Bitmap toBitmap(Bitmap source) {
        return compressBitmap(source);
    }

    public static Bitmap prepareBitmap(Bitmap source) {
        return compressBitmap(source);
    }

    public static Bitmap fromFrescoBitmap(Bitmap source) {
        return compressBitmap(source);
    }

    /**
     * The clockwise rotation stored in the image's EXIF orientation: 0, 90, 180 or 270. A file
     * without EXIF data, or one that cannot be read, gives 0.
     */
    public static int readRotationDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degrees; 0 returns the source itself. A null source gives
     * null.
     */
    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        if (source == null || degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Decodes path with a sample size that keeps its pixels (4 bytes each) within maxBytes, then
     * applies the file's EXIF rotation. Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, long maxBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        long needed = (long) options.outWidth * options.outHeight * 4;
        int inSampleSize = 1;
        while (needed / ((long) inSampleSize * inSampleSize) > maxBytes) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return BitmapUtils.rotateBitmap(bitmap, BitmapUtils.readRotationDegrees(path));
    }
}
