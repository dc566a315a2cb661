/* Stand-in for the GDT ads SDK (com.qq.e), an ad service that no registry serves: every ad request is answered with "no ad". */
package com.qq.e.comm.util;

/** Why no ad came. */
public class AdError {
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Posts the no-ad answer to the main thread. */
    public static void noAd(java.util.function.Consumer<AdError> listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.accept(new AdError(NO_AD, "no ad")));
    }
}
