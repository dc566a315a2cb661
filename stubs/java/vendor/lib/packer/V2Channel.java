package vendor.lib.packer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the packer library's V2 channel (the library is not served): the channel is an
 * ID-value pair of its own in the APK Signing Block, which the v2 signature does not cover. Writing
 * rebuilds the block and moves the central directory after it.
 */
public final class V2Channel {

    static final int CHANNEL_BLOCK_ID = 0x43484e4c;

    public static String read(File apk) throws IOException {
        byte[] value = ApkSections.read(apk).pairs.get(CHANNEL_BLOCK_ID);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    public static void write(File apk, String channel) throws IOException {
        ApkSections sections = ApkSections.read(apk);
        if (sections.sigBlockOffset < 0) {
            throw new IOException("no APK Signing Block in " + apk);
        }
        Map<Integer, byte[]> pairs = new LinkedHashMap<>(sections.pairs);
        pairs.put(CHANNEL_BLOCK_ID, channel.getBytes(StandardCharsets.UTF_8));
        byte[] block = ApkSections.buildSigningBlock(pairs);

        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            byte[] tail = new byte[(int) (file.length() - sections.centralDirOffset)];
            file.seek(sections.centralDirOffset);
            file.readFully(tail);
            long newCentralDirOffset = sections.sigBlockOffset + block.length;
            // the end of central directory record's offset field, within the tail
            int offsetField = (int) (sections.eocdOffset - sections.centralDirOffset) + 16;
            System.arraycopy(ApkSections.littleEndian(newCentralDirOffset, 4), 0, tail, offsetField, 4);
            file.seek(sections.sigBlockOffset);
            file.write(block);
            file.write(tail);
            file.setLength(newCentralDirOffset + tail.length);
        }
    }
}
