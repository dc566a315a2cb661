/* Replacement for the APK channel packer library (vendor.lib.packer), which no registry serves: written from its caller (com.mz.mzpacker.ApkChannel), only the members it uses. */
package vendor.lib.packer;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Where an APK's parts are: the end-of-central-directory record, the central directory and, if
 * the APK is v2-signed, the APK Signing Block that sits right before the central directory.
 */
final class ApkLayout {
    static final byte[] MAGIC = "APK Sig Block 42".getBytes();

    long eocdOffset = -1;
    long cdOffset;
    int commentLength;
    long blockStart = -1;

    static ApkLayout of(RandomAccessFile apk) throws IOException {
        ApkLayout layout = new ApkLayout();
        long length = apk.length();
        long from = Math.max(0, length - 22 - 0xffff);
        for (long pos = length - 22; pos >= from; pos--) {
            apk.seek(pos);
            if (Integer.reverseBytes(apk.readInt()) == 0x06054b50) {
                layout.eocdOffset = pos;
                break;
            }
        }
        if (layout.eocdOffset < 0) {
            throw new IOException("not a zip file");
        }
        apk.seek(layout.eocdOffset + 16);
        layout.cdOffset = Integer.reverseBytes(apk.readInt()) & 0xffffffffL;
        layout.commentLength = Short.reverseBytes(apk.readShort()) & 0xffff;
        if (layout.cdOffset >= 24) {
            byte[] magic = new byte[16];
            apk.seek(layout.cdOffset - 16);
            apk.readFully(magic);
            if (java.util.Arrays.equals(magic, MAGIC)) {
                apk.seek(layout.cdOffset - 24);
                long size = Long.reverseBytes(apk.readLong());
                layout.blockStart = layout.cdOffset - size - 8;
            }
        }
        return layout;
    }
}
