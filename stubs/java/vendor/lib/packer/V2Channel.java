/* Replacement for the APK channel packer library (vendor.lib.packer), which no registry serves: written from its caller (com.mz.mzpacker.ApkChannel), only the members it uses. */
package vendor.lib.packer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The channel of a v2-signed APK, kept as one id-value pair of the APK Signing Block. The v2
 * signature covers the entries, the central directory and the end record, not the block's other
 * pairs, so adding one keeps the APK verifiable.
 */
public final class V2Channel {
    /** The id of the channel pair. */
    static final int CHANNEL_ID = 0x73696e61;

    private V2Channel() {
    }

    /** The channel, or null when the block has none. */
    public static String read(File apkFile) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            ApkLayout layout = ApkLayout.of(apk);
            if (layout.blockStart < 0) {
                return null;
            }
            ByteBuffer pairs = pairs(apk, layout);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    /** Sets the channel pair (replacing an earlier one) and moves the directory and end record. */
    public static void write(File apkFile, String text) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "rw")) {
            ApkLayout layout = ApkLayout.of(apk);
            if (layout.blockStart < 0) {
                throw new IOException("no APK Signing Block");
            }
            ByteBuffer pairs = pairs(apk, layout);
            ByteArrayOutputStream kept = new ByteArrayOutputStream();
            while (pairs.remaining() >= 12) {
                int start = pairs.position();
                long length = pairs.getLong();
                int id = pairs.getInt();
                pairs.position(start + 8 + (int) length);
                if (id != CHANNEL_ID) {
                    kept.write(pairs.array(), start, 8 + (int) length);
                }
            }
            byte[] value = text.getBytes(StandardCharsets.UTF_8);
            ByteBuffer channel = ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN);
            channel.putLong(4 + value.length).putInt(CHANNEL_ID).put(value);
            kept.write(channel.array());
            byte[] body = kept.toByteArray();
            long size = body.length + 8 + 16;
            ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(size).put(body).putLong(size).put(ApkLayout.MAGIC);

            byte[] tail = new byte[(int) (apk.length() - layout.cdOffset)];
            apk.seek(layout.cdOffset);
            apk.readFully(tail);
            long newCdOffset = layout.blockStart + block.capacity();
            int eocdInTail = (int) (layout.eocdOffset - layout.cdOffset);
            ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN).putInt(eocdInTail + 16, (int) newCdOffset);
            apk.seek(layout.blockStart);
            apk.write(block.array());
            apk.write(tail);
            apk.setLength(newCdOffset + tail.length);
        }
    }

    private static ByteBuffer pairs(RandomAccessFile apk, ApkLayout layout) throws IOException {
        int length = (int) (layout.cdOffset - 24 - (layout.blockStart + 8));
        byte[] bytes = new byte[length];
        apk.seek(layout.blockStart + 8);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
