package vendor.lib.packer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the packer library's V1 channel (the library is not served): the channel is the
 * ZIP archive comment, which a v1 (JAR) signature does not cover. The caller writes its key in
 * front of the text; reading returns what follows the key.
 */
public final class V1Channel {

    public static String read(File apk, String key) throws IOException {
        ApkSections sections = ApkSections.read(apk);
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            int length = ApkSections.readShort(file, sections.eocdOffset + 20);
            byte[] comment = new byte[length];
            file.seek(sections.eocdOffset + ApkSections.EOCD_MIN_SIZE);
            file.readFully(comment);
            String text = new String(comment, StandardCharsets.UTF_8);
            int at = key == null ? -1 : text.indexOf(key);
            return at < 0 ? null : text.substring(at + key.length());
        }
    }

    public static boolean write(File apk, String channel) throws IOException {
        byte[] comment = channel.getBytes(StandardCharsets.UTF_8);
        if (comment.length > 0xffff) {
            return false;
        }
        ApkSections sections = ApkSections.read(apk);
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.seek(sections.eocdOffset + 20);
            file.write(ApkSections.littleEndian(comment.length, 2));
            file.write(comment);
            file.setLength(sections.eocdOffset + ApkSections.EOCD_MIN_SIZE + comment.length);
        }
        return true;
    }
}
