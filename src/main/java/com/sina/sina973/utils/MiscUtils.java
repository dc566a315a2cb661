package com.sina.sina973.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 集合各种零散方法的工具类
 * Also sizes, scores, lists, files and the gallery.
 */
public class MiscUtils {
    
    @Deprecated
    public static String toJsonString(Object thing) {
        String res = "";
        if (thing == null) {
            return null;
        }
        try {
            res = JSON.toJSONString(thing);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        return res;
    }
    
    public static NetworkInfo getActiveNetworkInfo(Context ctx) {
        if (ctx == null) {
            return null;
        }
        ConnectivityManager ConnManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnManager == null) {
            return null;
        }
        return ConnManager.getActiveNetworkInfo();
    }
    
    /**
     * 判断字符是不是 ASCII字符
     * @return true if is ASCII char, else false
     */
    public static boolean isAscii(char ch)
    {
        return (ch / 128 == 0);
    }
    
    /**
     * 根据字符串的字节长截取相应部分。ASCII字符算一个字符，中文算两个字符
     * 
     * @param content 原始字符串
     * @param limit 截取的字节长
     * @return 截取后的字符串
     */
    public static String truncateByByteLength(String content, int limit) {
        char charchar;
        int count = 0;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < content.length(); i++) {
            charchar = content.charAt(i);

            if (isAscii(charchar)) {
                count++;
            } else {
                count += 2;
            }

            if (count <= limit) {
                sb.append(charchar);
            } else {
                break;
            }
        }

        return sb.toString();
    }

    public static boolean isWifiConnected(Context ctx) {  
        boolean shouldTransractByWifi = PreferenceUtils.getBoolean(ctx,  "wifiSetting", "wifiSetting", false);
        if (!shouldTransractByWifi) {
            return true;
        }
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(ctx);  
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()  
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
            return true;  
        }  
        return false;  
    }  
    
    /**
     * 调用此方法复制内容到系统剪切板
     * @param content 剪切板内容
     */
    public static void copyToClipboard(Context ctx, String content) {
        @SuppressWarnings("deprecation")
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }
    
    /**
     * 获得设备信息
     * @return 设备型号
     */
    public static String getDeviceInfo() {
        return DeviceUtils.getDeviceModel();
    }
    
    public static String getVersionName(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * The channel this build is published on: the manifest's "CHANNEL" meta-data, "" when unset.
     */
    public static String getChannel(Context context) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.get("CHANNEL") != null ? String.valueOf(metaData.get("CHANNEL")) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
    
    public static int dipToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int[] getScreenSize(Context context) {
        return DeviceUtils.getScreenSize(context);
    }

    /**
     * Cuts a score to at most two decimals without rounding: "8.567" gives "8.56". A text that is
     * not a number throws NumberFormatException.
     */
    public static String trimToTwoDecimals(String score) {
        return new BigDecimal(score.trim()).setScale(2, RoundingMode.DOWN).stripTrailingZeros()
                .toPlainString();
    }

    public static String formatScore(String score) {
        return trimToTwoDecimals(score);
    }

    /**
     * The items' string forms joined with ","; an empty list gives "".
     */
    public static String join(List<?> list) {
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * Box-blurs the bitmap in place with the given radius, in two passes (rows, then columns).
     * An immutable bitmap is left as it is.
     */
    public static void blurBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null || !bitmap.isMutable() || radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, radius, 1, w);
        boxBlur(pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Blurs each of the lines lines of length len; step is the distance between neighbours in a
     * line and lineStep the distance between line starts.
     */
    private static void boxBlur(int[] pixels, int len, int lines, int radius, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /**
     * Copies src to dest after creating dir. Returns false when src is missing or the copy fails.
     */
    public static boolean copyFile(String dir, String src, String dest) {
        File dirFile = new File(dir);
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            return false;
        }
        File srcFile = new File(src);
        if (!srcFile.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds the image file to the system gallery under the given name and asks the media scanner
     * to index it.
     */
    public static void insertToGallery(Context context, String path, String name) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, name, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void saveImageToGallery(Context context, String path, String name) {
        insertToGallery(context, path, name);
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, so it shows every row inside a
     * scrolling parent.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Sets the grid's height to the sum of its rows (the first item's height each) and spacing.
     */
    public static void setGridViewHeight(Context context, GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int columns = Math.max(1, gridView.getNumColumns());
        int rows = (adapter.getCount() + columns - 1) / columns;
        View item = adapter.getView(0, null, gridView);
        item.measure(0, 0);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1);
        gridView.setLayoutParams(params);
    }
}
