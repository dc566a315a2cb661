package vendor.lib.packer;

import android.util.Log;

/**
 * Stand-in for the packer library's log (the library is not served): writes to logcat.
 */
public final class PackerLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
