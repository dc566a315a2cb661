/* Replacement for the APK channel packer library (vendor.lib.packer), which no registry serves: written from its caller (com.mz.mzpacker.ApkChannel), only the members it uses. */
package vendor.lib.packer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** The channel of a v1-signed APK, kept as the zip file comment ("key" + text). */
public final class V1Channel {
    private V1Channel() {
    }

    /** The text after the key in the comment, or null when the comment does not start with it. */
    public static String read(File apkFile, String key) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            ApkLayout layout = ApkLayout.of(apk);
            byte[] comment = new byte[layout.commentLength];
            apk.seek(layout.eocdOffset + 22);
            apk.readFully(comment);
            String text = new String(comment, StandardCharsets.UTF_8);
            return key != null && text.startsWith(key) ? text.substring(key.length()) : null;
        }
    }

    /** Replaces the zip comment with the channel; false when the file is no zip. */
    public static boolean write(File apkFile, String channel) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "rw")) {
            ApkLayout layout = ApkLayout.of(apk);
            byte[] comment = channel.getBytes(StandardCharsets.UTF_8);
            apk.seek(layout.eocdOffset + 20);
            apk.writeShort(Short.reverseBytes((short) comment.length));
            apk.write(comment);
            apk.setLength(layout.eocdOffset + 22 + comment.length);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
