/* Replacement for the APK channel packer library (vendor.lib.packer), which no registry serves: written from its caller (com.mz.mzpacker.ApkChannel), only the members it uses. */
package vendor.lib.packer;

import android.util.Log;

/** The packer's debug log. */
public final class PackerLog {
    private PackerLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
