/*
 * Exposes native string, byte and map routines from the same shared library as the carrier code.
 * Only the four single-String methods a, b, c and d can be called from other classes; the rest are
 * private.
 */
package com.mobile.auth.gatewayauth.d;

import java.net.URL;
import java.util.Map;

public class NativeUtil {
    public static boolean loaded = false;

    static {
        System.loadLibrary("alicomphonenumberauthsdk-log-release_alijtca_plus");
        // Set only after loadLibrary returns, so a true value means the library loaded; if loading
        // throws, this line is never reached.
        loaded = true;
    }

    private static native String a();

    private static native String b();

    private static native String c();

    private static native byte[] f(String value);

    private static native Map<String, String> e(String value);

    private static native boolean g(String value);

    private static native byte[] b(byte[] bytes);

    private static native byte[] a(String value, String key);

    private static native String d();

    private static native String a(Map<String, String> params, String key);

    private static native String a(Map<String, String> params, String key, String salt);

    private static native String a(URL url, Map<String, String> headers);

    private static native String a(byte[] bytes);

    public static native String a(String value);

    public static native String b(String value);

    public static native String c(String value);

    public static native String d(String value);
}
