/* Stand-in for XG push (com.tencent.android.tpush), a push service that no registry serves: no push service runs, so the receiver is never called with results. */
package com.tencent.android.tpush;

/** The result of registering the device. */
public class XGPushRegisterResult {
    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
