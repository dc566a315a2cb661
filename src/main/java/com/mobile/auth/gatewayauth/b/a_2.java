/*
 * Login helper of the same shape, built on UniAuthHelper. The private constructor fills the
 * inherited fields, gets the SDK helper, sets two fixed labels and calls a(). Every other method
 * is native and bound from the library loaded in the static block. a_2$1 is the token callback
 * that reads and writes this class's fields.
 */
package com.mobile.auth.gatewayauth.b;

import android.content.Context;

import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.unicom.xiaowo.login.UniAuthHelper;
import com.unicom.xiaowo.login.b_2;

public class a_2 extends com.mobile.auth.gatewayauth.a_2 {
    private UniAuthHelper r;
    private b_2 u;
    private com.unicom.xiaowo.login.a_2 s;
    private static a_2 t = null;

    // 方法实现位于本地库中
    static {
        System.loadLibrary("alicomphonenumberauthsdk-log-release_alijtca_plus");
    }

    private a_2(Context context, TokenResultListener tokenResultListener, String appId, String appKey, int timeOut) {
        this.c_3 = context;
        this.g_3 = tokenResultListener;
        this.i = appId;
        this.j = appKey;
        // Unlike the AuthnHelper-based helper, this one passes the context as given rather than
        // its application context, and the timeout is only stored in k, not set on the SDK helper.
        r = UniAuthHelper.getInstance(context);
        this.k = timeOut;
        a = "cu_xw";
        b_3 = "CUCC";
        a();
    }


    public native static a_2 a(Context context, TokenResultListener tokenResultListener, String appId, String appKey, int timeOut);

    @Override
    public native void a();

    @Override
    public native void a(Context context, String authPageOrientation);

    @Override
    public native void a(String returnUrl, int method, PreLoginResultListener listener);

    @Override
    public native void a(String csrf);

    @Override
    public native void b(String override);

    protected native boolean h();
}
