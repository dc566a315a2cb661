/*
 * Sets up a carrier authentication object for the CTCC operator, with its work done in native code
 * from a shared library. The private constructor copies the context, listener, credentials and
 * timeout into inherited fields, fixes the operator code and name, and then calls the native
 * no-argument a(). The static native a(...) is the only non-private way to get an instance.
 */
package com.mobile.auth.gatewayauth.ctcc;

import android.content.Context;

import cn.com.chinatelecom.gateway.lib.PreCodeListener;
import cn.com.chinatelecom.gateway.lib.g;

import com.mobile.auth.gatewayauth.AbstractAuth;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class CtccAuth extends AbstractAuth {
    private static CtccAuth instance = null;

    // The native methods below are implemented in this library.
    static {
        // The library is loaded in the static initializer so that it is in place before the
        // constructor or the static factory can call any native method.
        System.loadLibrary("alicomphonenumberauthsdk-log-release_alijtca_plus");
    }
 
    protected native boolean h();
 
    private CtccAuth(Context context, TokenResultListener tokenListener, String appId, String appSecret, int timeout) {
        this.context = context;
        this.tokenListener = tokenListener;
        this.appId = appId;
        this.appSecret = appSecret;
        this.timeout = timeout;
        this.operatorCode = "ct_sjl";
        this.operatorName = "CTCC";
        this.a();
    }
    @Override
    public native void a();

    @Override
    public native void a(String value);

    @Override
    public native void a(Context context, String value);

    @Override
    public native void a(String value, int timeout, PreLoginResultListener listener);

    @Override
    public native void b(String value);
    

    public static native CtccAuth a(Context context, TokenResultListener tokenListener, String appId, String appSecret, int timeout);
 

    private PreCodeListener preCodeListener;

    private g gatewayHelper;
 

}
