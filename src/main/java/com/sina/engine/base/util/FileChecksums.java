/*
 * Reads local files for multipart uploads. md5 streams a file through HashUtils' digest in 8 KB
 * chunks. getFileType looks at the first twelve bytes and falls back to the path's extension.
 * getMimeType maps that type name to a content type. An unreadable file gives null from md5 and
 * goes straight to the extension check in getFileType.
 */
package com.sina.engine.base.util;

import android.util.Base64;

import com.sina.engine.base.net.util.HashUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Checksums and types of files sent in multipart uploads.
 */
public class FileChecksums {

    /** MD5 of the file's bytes as hex, null when it cannot be read. */
    public static String md5(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = HashUtils.md5();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file and may fill only part of the buffer, so only n bytes
            // are digested; a 20000-byte file goes in as 8192, 8192 and 3616.
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            return HashUtils.toHex(digest.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String encodeBase64(String text) {
        // NO_WRAP keeps the encoded text on one line with no trailing newline.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /** The file's type from its first bytes (jpg, png, gif, webp, bmp), else its extension. */
    public static String getFileType(String path) {
        byte[] head = new byte[12];
        int n = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // One read may return fewer than 12 bytes, or -1 for an empty file, so n counts the
            // valid bytes and every check below tests n before looking at head.
            n = in.read(head);
        } catch (IOException e) {
            n = 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Java bytes are signed, so masking with 0xff is needed to compare against values above
        // 127, such as 0xff and 0xd8.
        if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return "jpg";
        }
        if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        // Only "RI" of the RIFF header is checked, together with "WEBP" at offsets 8 to 11.
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        int dot = path.lastIndexOf('.');
        // The extension is used only when the last dot comes after the last slash: "dir/photo.JPG"
        // gives "jpg", while "a.b/file" and "photo" give null.
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase(Locale.US) : null;
    }

    public static String getMimeType(String type) {
        if ("jpg".equals(type) || "jpeg".equals(type)) {
            return "image/jpeg";
        }
        if ("png".equals(type) || "gif".equals(type) || "webp".equals(type) || "bmp".equals(type)) {
            return "image/" + type;
        }
        if ("mp4".equals(type)) {
            return "video/mp4";
        }
        // Any other name, including null, gets the generic binary type.
        return "application/octet-stream";
    }
}
