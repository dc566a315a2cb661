package com.sina.sina973.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files for upload, sampled down to fit a pixel-memory budget.
 */
public class BitmapUtils2 {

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
