package vendor.lib.packer;

import java.io.File;
import java.io.IOException;

/**
 * Replacement for the packer library's signature check (the library is not served): an APK counts
 * as V2 signed when its APK Signing Block holds the APK Signature Scheme v2 pair. The signatures
 * themselves are not verified.
 */
public final class SignatureVerifier {

    static final int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a;

    public static boolean isV2Signed(File apk) throws IOException {
        return ApkSections.read(apk).pairs.containsKey(APK_SIGNATURE_SCHEME_V2_BLOCK_ID);
    }
}
