package com.sina.sina973.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmaps for share panels and pickers. Each method returns a bitmap of its own, so the caller may
 * recycle the source (images fetched from the image cache belong to the cache); a null source
 * gives null.
 */
public class BitmapUtils {
    /** Longest side of a shared image. */
    private static final int SHARE_SIDE = 300;
    /** Longest side of a thumbnail (the platforms cap thumbnails at 32 KB). */
    private static final int THUMB_SIDE = 150;

    public static Bitmap toBitmap(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        return source.copy(Bitmap.Config.ARGB_8888, false);
    }

    public static Bitmap fromFrescoBitmap(Bitmap source) {
        return toBitmap(source);
    }

    public static Bitmap prepareBitmap(Bitmap source) {
        return toBitmap(source);
    }

    public static Bitmap compressBitmap(Bitmap source) {
        return scaleDown(source, SHARE_SIDE);
    }

    public static Bitmap toShareBitmap(Bitmap source) {
        return scaleDown(source, SHARE_SIDE);
    }

    public static Bitmap toThumbnail(Bitmap source) {
        return scaleDown(source, THUMB_SIDE);
    }

    public static Bitmap toShareThumbnail(Bitmap source) {
        return scaleDown(source, THUMB_SIDE);
    }

    /**
     * A copy of source whose longer side is at most maxSide, keeping its proportions.
     */
    private static Bitmap scaleDown(Bitmap source, int maxSide) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSide) {
            return toBitmap(source);
        }
        int newWidth = Math.max(1, width * maxSide / longer);
        int newHeight = Math.max(1, height * maxSide / longer);
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    /**
     * The clockwise rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int readRotationDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * source turned clockwise by degrees; source itself when degrees is 0.
     */
    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        if (source == null || degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
