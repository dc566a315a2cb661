/*
 * Login helper built on the AuthnHelper SDK. The private constructor stores the context, listener,
 * app id, key and timeout in inherited fields, applies the timeout to the SDK helper, sets two
 * fixed labels and calls a(). Every other method, including the static factory, is native and
 * bound from the library loaded in the static block, so the Java side only declares fields and
 * signatures.
 */
package com.mobile.auth.gatewayauth.a;

import android.content.Context;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class a_2 extends com.mobile.auth.gatewayauth.a_2 {
    private AuthnHelper s;
    private LoginAuthActivity w;
    private TokenListener r;
    private String u;
    private String v;

    private static a_2 t = null;

    // 方法实现位于本地库中
    static {
        // Runs when the class is initialized, before any native method here can be called; if the
        // library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class cannot be
        // used.
        System.loadLibrary("alicomphonenumberauthsdk-log-release_alijtca_plus");
    }

    private a_2(Context context, TokenResultListener tokenResultListener, String appId, String appKey, int timeOut) {
        this.c_3 = context;
        this.g_3 = tokenResultListener;
        this.i = appId;
        this.j = appKey;
        // The SDK helper is obtained with the application context, and the timeout is set on it
        // here as well as stored in k.
        s = AuthnHelper.getInstance(context.getApplicationContext());
        s.setOverTime(timeOut);
        this.k = timeOut;
        a = "cm_zyhl";
        b_3 = "CMCC";
        a();
    }

    /**
     * The constructor is private, so instances come only from code inside this class, such as this
     * native factory.
     */
    public static native a_2 a(Context context, TokenResultListener tokenResultListener, String appId, String appKey, int timeOut);

    @Override
    public native void a(String appId);

    @Override
    public native void b(String appId);

    public native void a(LoginAuthActivity loginActivity);

    public native void a(AuthThemeConfig authThemeConfig);

    @Override
    public native void a();

    @Override
    public native void b();

    @Override
    public native void a(Context context, String authPageOrientation);

    @Override
    public native void a(String returnUrl, int method, PreLoginResultListener listener);

    @Override
    public native void a(boolean isDialog, String code, String message);

    @Override
    protected native void a(String serverToken, String code, String message);

}
