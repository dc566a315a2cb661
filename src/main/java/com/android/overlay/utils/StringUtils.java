package com.android.overlay.utils;

import android.webkit.URLUtil;

import java.util.Random;

public class StringUtils {
    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random RANDOM = new Random();

    /** @return whether the text is an http or https address */
    public static boolean isWebUrl(String text) {
        return text != null && URLUtil.isNetworkUrl(text.trim());
    }

    /** @return a string of the given length made of random letters and digits */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
