/*
 * Renders a string as a QR code bitmap, optionally fills the background with a color, and stamps a
 * logo in the middle. createQrCode() is the variant with a transparent background. When the
 * external storage directory exists, the composed image is written to a JPEG file there and
 * decoded back at about a quarter of its size.
 */
package com.sina.sina973.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    /**
     * Returns null when src is null, zero-sized or drawing throws. Returns src itself when the
     * logo is missing or zero-sized. Otherwise returns a new ARGB_8888 bitmap with the logo drawn
     * on top.
     */
    private static Bitmap overlayBitmap(Bitmap src, Bitmap logo) {
        Bitmap bmOverlay;
        Bitmap logoResult = null;

        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        //start to merge logo to src
        int w = src.getWidth();
        int h = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (w == 0 || h == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo scale
        float scaleWidth = w * 1f / 5 / logoWidth;
        float scaleHeight = scaleWidth;

        bmOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(src, 0, 0, null);
            canvas.scale(scaleWidth, scaleHeight, w / 2, h / 2);
            canvas.drawBitmap(logo, (w - logoWidth) / 2, (h - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
            logoResult = bmOverlay;
        } catch (Exception e) {
            e.getStackTrace();
        }

        return logoResult;
    }

    public static Bitmap createQrCode(String url, final int widthInPixels, final int heightInPixels, Bitmap logo, String topName) {
       return createQrCodeWithColor(url,widthInPixels,heightInPixels,logo,topName,null);
    }
    public static Bitmap createQrCodeWithColor(String url, final int widthInPixels, final int heightInPixels, Bitmap logo, String topName, String bgColor) {
        // prepare barcode
        BitMatrix result;
        Bitmap bitmap = null;

        try {
            // Null or empty text yields null without encoding.
            if (url == null || "".equals(url)) {
                return null;
            }

            // generate barcode by url
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error-correction level, so the code can still be read with
            // the logo hiding its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            result = new com.google.zxing.qrcode.QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthInPixels, heightInPixels, hints);
            int width = widthInPixels;
            int height = heightInPixels;
            // Dark modules become opaque black and the rest fully transparent, so a background
            // color drawn later shows through them.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (result.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (bgColor != null) {
                Bitmap bgBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bgBmp);
                // An unparsable bgColor throws IllegalArgumentException, which escapes because
                // only WriterException is caught.
                canvas.drawColor(Color.parseColor(bgColor));
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap = bgBmp;
            }

            //set logo
            if (logo != null) {
                bitmap = overlayBitmap(bitmap, logo);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding with inSampleSize 4 shrinks each side to about a quarter, so 400x400
            // becomes 100x100. If the storage directory is missing or writing throws, the
            // full-size bitmap is returned instead.
            opts.inSampleSize = 4;
            opts.inScaled = false;
            try {
                if(Environment.getExternalStorageDirectory().exists()){
                    String path= Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"ccc.jpg";
                    File file1 = new File(path);
                    if(file1.exists()&&file1.isFile()){
                        file1.delete();
                    }
                    file1=new File(path);
                    FileOutputStream out = new FileOutputStream(file1);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath(), opts);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
