/* Replacement for the APK channel packer library (vendor.lib.packer), which no registry serves: written from its caller (com.mz.mzpacker.ApkChannel), only the members it uses. */
package vendor.lib.packer;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Whether an APK carries an APK Signing Block (v2 signature scheme). */
public final class SignatureVerifier {
    private SignatureVerifier() {
    }

    public static boolean isV2Signed(String apkPath) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            return ApkLayout.of(apk).blockStart >= 0;
        }
    }
}
