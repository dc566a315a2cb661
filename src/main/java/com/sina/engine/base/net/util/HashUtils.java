/*
 * Hashes UTF-8 text with MD5 and writes the 16 digest bytes as 32 lower-case hex digits; null text
 * gives null.
 */
package com.sina.engine.base.net.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text as 32 lower-case hex digits (file names, cache keys, request signatures).
 */
public class HashUtils {

    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        return toHex(md5().digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    public static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked and callers need
            // not handle a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first; masking with 0xf drops the sign bits,
            // e.g. byte -1 (0xff) gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
