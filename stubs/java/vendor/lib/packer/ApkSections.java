/*
 * Reads an APK's layout from its end: findEocd scans back for the end of central directory record,
 * whose comment length must reach exactly to the end of the file; read takes the central directory
 * offset from it, checks the 24 bytes before that for the magic, requires the block's two size
 * fields to match, then walks the length-prefixed pairs, where a repeated ID keeps its last value.
 * buildSigningBlock writes that same layout back, little-endian throughout.
 */
package vendor.lib.packer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the packer library's APK reading (the library is not served), written from the
 * ZIP and APK Signing Block formats: the end of central directory record, and the ID-value pairs
 * of the signing block that sits right before the central directory.
 */
final class ApkSections {

    static final int EOCD_SIGNATURE = 0x06054b50;
    static final int EOCD_MIN_SIZE = 22;
    static final byte[] SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes();

    /** Offset of the end of central directory record. */
    long eocdOffset;
    long centralDirOffset;
    /** Start of the signing block, or -1 when the file has none. */
    long sigBlockOffset = -1;
    /** The signing block's pairs by id, in file order. */
    final Map<Integer, byte[]> pairs = new LinkedHashMap<>();

    static ApkSections read(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            ApkSections sections = new ApkSections();
            sections.eocdOffset = findEocd(file);
            sections.centralDirOffset = readInt(file, sections.eocdOffset + 16) & 0xffffffffL;
            long footer = sections.centralDirOffset - 24;
            if (footer < 0) {
                return sections;
            }
            byte[] magic = new byte[16];
            file.seek(footer + 8);
            file.readFully(magic);
            if (!java.util.Arrays.equals(magic, SIG_BLOCK_MAGIC)) {
                return sections;
            }
            long blockSize = readLong(file, footer);
            long start = sections.centralDirOffset - blockSize - 8;
            if (start < 0 || readLong(file, start) != blockSize) {
                throw new IOException("APK Signing Block sizes differ");
            }
            sections.sigBlockOffset = start;
            long pos = start + 8;
            while (pos < footer) {
                long length = readLong(file, pos);
                if (length < 4 || pos + 8 + length > footer) {
                    throw new IOException("APK Signing Block pair out of bounds");
                }
                int id = readInt(file, pos + 8);
                byte[] value = new byte[(int) (length - 4)];
                file.seek(pos + 12);
                file.readFully(value);
                sections.pairs.put(id, value);
                pos += 8 + length;
            }
            return sections;
        }
    }

    /**
     * The signing block bytes for the given pairs.
     */
    static byte[] buildSigningBlock(Map<Integer, byte[]> pairs) {
        long pairsSize = 0;
        for (byte[] value : pairs.values()) {
            pairsSize += 12 + value.length;
        }
        long blockSize = pairsSize + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) (blockSize + 8)).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize);
        for (Map.Entry<Integer, byte[]> pair : pairs.entrySet()) {
            block.putLong(4 + pair.getValue().length);
            block.putInt(pair.getKey());
            block.put(pair.getValue());
        }
        block.putLong(blockSize);
        block.put(SIG_BLOCK_MAGIC);
        return block.array();
    }

    private static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            throw new IOException("not a zip file");
        }
        long maxCommentStart = Math.max(0, length - EOCD_MIN_SIZE - 0xffff);
        for (long pos = length - EOCD_MIN_SIZE; pos >= maxCommentStart; pos--) {
            if (readInt(file, pos) == EOCD_SIGNATURE
                    && (readShort(file, pos + 20) & 0xffff) == length - pos - EOCD_MIN_SIZE) {
                return pos;
            }
        }
        throw new IOException("end of central directory not found");
    }

    static int readShort(RandomAccessFile file, long pos) throws IOException {
        return (int) readLittleEndian(file, pos, 2);
    }

    static int readInt(RandomAccessFile file, long pos) throws IOException {
        return (int) readLittleEndian(file, pos, 4);
    }

    static long readLong(RandomAccessFile file, long pos) throws IOException {
        return readLittleEndian(file, pos, 8);
    }

    private static long readLittleEndian(RandomAccessFile file, long pos, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(pos);
        file.readFully(bytes);
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    static byte[] littleEndian(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}
