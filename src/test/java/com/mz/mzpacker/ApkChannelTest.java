/*
 * Builds APKs in a temporary folder and checks ApkChannel on both layouts: a plain ZIP, reported
 * as V1Sign, and a ZIP with an APK Signing Block spliced in before the central directory, reported
 * as V2Sign. After writeChannel, readChannel must return the value stored under the key, a second
 * write must replace the first, and the archive must still open with its entry intact.
 */
package com.mz.mzpacker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel a download is stamped with, in a v1 (ZIP comment) and a v2 (signing block) APK. */
@RunWith(RobolectricTestRunner.class)
public class ApkChannelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a one-entry ZIP with no archive comment, which v2Signed relies on to find the end
     * record at a fixed offset.
     */
    private File zip(String name) throws Exception {
        File f = folder.newFile(name);
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write("<manifest/>".getBytes());
            z.closeEntry();
        }
        return f;
    }

    /** Puts an APK Signing Block holding a v2 scheme pair before the central directory. */
    private File v2Signed() throws Exception {
        File f = zip("v2.apk");
        byte[] all = Files.readAllBytes(f.toPath());
        ByteBuffer in = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is 22 bytes when the comment is empty, and its bytes
        // 16 to 19 hold the central directory's offset.
        int eocd = all.length - 22;
        int cd = in.getInt(eocd + 16);
        byte[] signature = {1, 2, 3, 4};
        // 48 bytes: the leading 8-byte size, one 16-byte pair (8-byte length of 8, 4-byte ID, 4
        // signature bytes), the repeated 8-byte size and the 16-byte magic; size counts all but
        // the leading field, 48 - 8 = 40.
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + signature.length + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        long size = 12 + signature.length + 8 + 16;
        block.putLong(size).putLong(4 + signature.length).putInt(0x7109871a).put(signature)
                .putLong(size).put("APK Sig Block 42".getBytes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(all, 0, cd);
        out.write(block.array());
        out.write(all, cd, all.length - cd);
        byte[] signed = out.toByteArray();
        // Inserting the block moves the end record 48 bytes later and the central directory with
        // it, so the offset field at its new place is rewritten as cd + 48.
        ByteBuffer.wrap(signed).order(ByteOrder.LITTLE_ENDIAN).putInt(eocd + block.capacity() + 16, cd + block.capacity());
        Files.write(f.toPath(), signed);
        return f;
    }

    @Test
    public void v1ApkKeepsTheChannelInItsComment() throws Exception {
        File apk = zip("v1.apk");
        assertEquals(SignatureMode.V1Sign, ApkChannel.getSignatureMode(apk));

        ApkChannel.writeChannel(apk, "sinagame", "{\"gameId\":\"101\"}");

        assertEquals("{\"gameId\":\"101\"}", ApkChannel.readChannel(apk, "sinagame"));
        try (ZipFile z = new ZipFile(apk)) {
            assertNotNull(z.getEntry("AndroidManifest.xml"));
        }
    }

    @Test
    public void v2ApkTakesTheChannelIntoItsSigningBlockAndStaysAValidZip() throws Exception {
        File apk = v2Signed();
        assertEquals(SignatureMode.V2Sign, ApkChannel.getSignatureMode(apk));

        ApkChannel.writeChannel(apk, "sinagame", "first");
        ApkChannel.writeChannel(apk, "sinagame", "{\"gameId\":\"101\"}");

        assertEquals("{\"gameId\":\"101\"}", ApkChannel.readChannel(apk, "sinagame"));
        assertEquals(SignatureMode.V2Sign, ApkChannel.getSignatureMode(apk));
        try (ZipFile z = new ZipFile(apk)) {
            assertArrayEquals("<manifest/>".getBytes(), z.getInputStream(z.getEntry("AndroidManifest.xml")).readAllBytes());
        }
    }
}
