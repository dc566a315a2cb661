/*
 * Encodes a Bitmap into bytes, as a full-quality PNG or, when a byte limit is given, as a JPEG
 * whose quality drops until it fits. The bitmap can be recycled once its bytes are written.
 */
package app.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /**
     * 将bitmap转换成字节流
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycle) {
        // A target of 0 skips the size loop, so the result is always the quality-100 PNG.
        return compressBitmap(bitmap, isRecycle, 0);
    }

    /**
     * 压缩缩略图到指定大小
     *
     * @param targetSize:目标缩略图尺寸
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean isRecycle, long targetSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
        if (targetSize > 0) {
            // Quality steps 100, 90 … 0, and the pass at 0 still runs. So if even quality 0 is too
            // large, its bytes are returned above targetSize.
            while (baos.toByteArray().length > targetSize && quality >= 0) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
        }
        if (isRecycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.flush();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
