/* Replacement for AndroidVideoCache (com.danikula.videocache), which no registry serves: written from the app's callers, only the members they use. */
package com.danikula.videocache;

import java.security.MessageDigest;

/** Helpers of the cache. */
public class ProxyCacheUtils {
    private ProxyCacheUtils() {
    }

    /** Hex MD5 of the string's UTF-8 bytes. */
    public static String computeMD5(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
