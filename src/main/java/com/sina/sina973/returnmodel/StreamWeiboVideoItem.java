/*
 * A video recommendation item that adds a review count and an optional ad SDK express ad object.
 * Its main logic is weiboStreamUrlValid, which reads the Expires query parameter from the video
 * URL. It treats the link as usable only if that Unix-seconds timestamp is more than five seconds
 * ahead of the device clock. weiboStreamValid applies this check to the item's own video URL.
 */
package com.sina.sina973.returnmodel;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sina.sina973.utils.CollectionUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StreamWeiboVideoItem extends VideoRecommendItemModel {
    private int review_count;

    private TTNativeExpressAd ttNativeExpressAd;

    /**
     * Returns false for an empty string and for a URL that java.net.URL cannot parse. In the
     * parse-failure case the stack trace is printed and no exception escapes.
     */
    public static boolean weiboStreamUrlValid(String weiboVideoUrl) {
        if (TextUtils.isEmpty(weiboVideoUrl))
            return false;
        URL url = null;
        try {
            url = new URL(weiboVideoUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null)
            return false;

        List<String> strArr = null;
        // With no query string, strArr stays null and the search loop below is skipped, so
        // validDateStr stays empty and the method returns false.
        if (!TextUtils.isEmpty(url.getQuery())) {
            String query = url.getQuery();
            strArr = Arrays.asList(query.split("&"));
        }
        String validDateStr = null;
        if (!CollectionUtils.isCollectionEmpty(strArr)) {
            for (String str : strArr) {
                if (TextUtils.isEmpty(str))
                    continue;
                String[] strList = str.split("=");
                // Only pairs that split into exactly two parts are checked. "Expires=" splits into
                // one part and "Expires=1=2" into three, so both are skipped.
                if (CollectionUtils.isArrayEmpty(strList) || strList.length != 2 || TextUtils.isEmpty(strList[0])) {
                    continue;
                }
                // The key is matched case-insensitively, and the first matching pair wins. For
                // example, both "expires=1700" and "EXPIRES=1700" give "1700".
                if ("Expires".toLowerCase().equals(strList[0].toLowerCase())) {
                    validDateStr = strList[1];
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(validDateStr))
            return false;
        try {
            long validLong = Long.parseLong(validDateStr);
            // Seconds are converted to milliseconds, with a 5000 ms margin. Expires=100 gives
            // 100000 - 5000 = 95000 ms since the epoch, which is long past, so the result is
            // false.
            if (validLong * 1000L - 5000L > new Date().getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Compares -5000 with the current time. This is false for any clock reading after the
            // epoch.
            if ((-5000L) > new Date().getTime()) {
                return true;
            } else {
                return false;
            }
        }
        // Reached after a NumberFormatException, for example Expires=abc. The same comparison
        // gives false for any current clock.
        return (-5000L) > new Date().getTime();
    }

    public int getReview_count() {
        return review_count;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public void setReview_count(int reviewCount) {
        this.review_count = reviewCount;
    }

    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    /**
     * Checks the URL from getVideo_url(). An item with no video URL counts as invalid.
     */
    public boolean weiboStreamValid() {
        return weiboStreamUrlValid(getVideo_url());
    }
}
