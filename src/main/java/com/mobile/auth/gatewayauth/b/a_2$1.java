/*
 * Handles the JSON token response for an a_2 helper. It parses the message into CUCCTokenRB and
 * passes parse or result-code failures to the helper's three-string a. Depending on mode n_2, it
 * stores the access code, phone number or access token in helper fields. It then either sends a
 * validation request to d, saves pre-login data and signals success to h, or calls f.
 */
package com.mobile.auth.gatewayauth.b;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.d.c;
import com.mobile.auth.gatewayauth.model.CUCCTokenRB;
import com.mobile.auth.gatewayauth.model.VaildRequest;
import com.mobile.auth.gatewayauth.utils.b;
import com.mobile.auth.gatewayauth.utils.d;
import com.mobile.auth.gatewayauth.utils.g;
import com.mobile.auth.gatewayauth.utils.h_2;
import com.mobile.auth.gatewayauth.utils.i_2;
import com.mobile.auth.gatewayauth.utils.j_2;
import com.mobile.auth.gatewayauth.utils.n;

import java.util.HashMap;

/**
 * Token获取回调
 */
class a_2$1 implements com.unicom.xiaowo.login.a_2 {

    /**
     * 外部类
     */
    final a_2 val$a;

    a_2$1(a_2 helper) {
        this.val$a = helper;
    }

    @Override
    public void a(String message) {
        // When g_3 holds no listener, the message only goes to n.c and the method returns, so no
        // failure is passed on either.
        if (null == val$a.g_3) {
            n.c("cucc：mTokenListener is null return!" + message);
            return;
        }
        n.c("cucc：getAccessCode:" + message);
        CUCCTokenRB tokenRB = null;
        try {
            if (!TextUtils.isEmpty(message)) {
                // An empty message skips parsing and leaves tokenRB null, which the next check
                // handles as a parse failure.
                tokenRB = JSON.parseObject(message, CUCCTokenRB.class);
            }
        } catch (Exception exception) {
            n.b(h_2.a(exception));
        }
        if (null == tokenRB) {
            val$a.a(message, "", "获得的手机授权码失败，json解析失败：" + message);
            return;
        }
        // Requires result code 0 and non-null result data; anything else passes the code as text,
        // for example 1 becomes "1".
        if (tokenRB.getResultCode() != 0 || tokenRB.getResultData() == null) {
            val$a.a(message, tokenRB.getResultCode() + "",
                    "获得的手机授权码失败：" + tokenRB.getResultMsg());
            return;
        }
        // Mode 1 stores the access code in d_3. Modes 2 and 4 store the phone number in f and the
        // access code in e. Mode 3 clears o and stores the access token in d_3. Any other mode
        // goes to the failure call.
        switch (val$a.n_2) {
            case 1:
                val$a.d_3 = tokenRB.getResultData().getAccessCode();
                break;
            case 2:
                val$a.f = tokenRB.getResultData().getMobile();
                val$a.e = tokenRB.getResultData().getAccessCode();
                break;
            case 3:
                val$a.o = null;
                val$a.d_3 = tokenRB.getResultData().getAccess_token();
                break;
            case 4:
                val$a.f = tokenRB.getResultData().getMobile();
                val$a.e = tokenRB.getResultData().getAccessCode();
                break;
            default:
                val$a.a(message, "", "获得的手机授权码失败：" + message);
        }
        // d_3 is checked first, so a non-empty d_3 takes this path even when f and e are set. The
        // duration is the current time minus b.a of the stored start, as a string: if b.a returns
        // 1000 and the current time is 1750, it is "750".
        if (!TextUtils.isEmpty(val$a.d_3)) {
            val$a.l.setEndTime(b.a());
            val$a.l.setWholeMS(String.valueOf(System.currentTimeMillis() - b.a(val$a.l.getStartTime())));
            val$a.l.setSuccess(true);
            com.mobile.auth.gatewayauth.d.a_2.a(val$a.c_3).a(val$a.l, val$a.d_3, val$a.a);
            // The request carries the access code, the csrf value from m, "android" and the vendor
            // label from a. g.a turns it into a string, and its UTF-8 bytes go to b.a of the login
            // package before d receives the result. Any exception is caught and passed to n.b, and
            // then d is not called.
            VaildRequest vaildRequest = new VaildRequest();
            vaildRequest.setAccessCode(val$a.d_3);
            vaildRequest.setCsrf(val$a.m);
            vaildRequest.setDeviceType(j_2.a());
            vaildRequest.setOsType("android");
            vaildRequest.setVendorKey(val$a.a);
            try {
                String request = g.a(val$a.c_3, g.a(), vaildRequest);
                String encryptResult = com.unicom.xiaowo.login.a.b.a(request.getBytes("UTF-8"));
                val$a.d(encryptResult);
            } catch (Exception e) {
                n.b(h_2.a(e));
            }
        } else if (!TextUtils.isEmpty(val$a.f) && !TextUtils.isEmpty(val$a.e)) {
            val$a.l.setEndTime(b.a());
            val$a.l.setWholeMS(String.valueOf(System.currentTimeMillis() - b.a(val$a.l.getStartTime())));
            val$a.l.setSuccess(true);
            com.mobile.auth.gatewayauth.d.a_2.a(val$a.c_3).a(val$a.l, val$a.d_3, val$a.a);
            // Mode 4 saves the pre-login map and reports success to h; any other mode continues
            // through f.
            if (val$a.n_2 == 4) {
                if (null == val$a.o) {
                    val$a.o = new HashMap<>(4);
                }
                val$a.o.put("preLoginAccesscode", val$a.e);
                val$a.o.put("preLoginPhone", val$a.f);
                val$a.o.put("preLoginVendor", i_2.a(val$a.c_3));
                // The expiry is the current time plus 600000 ms, ten minutes later: a current time
                // of 1,000,000 gives 1,600,000.
                val$a.o.put("preLoginExpiredTime",
                        System.currentTimeMillis() + 600000L);
                val$a.o.put("preLoginValidData", d.a());
                c.a(val$a.c_3);
                val$a.h.onTokenSuccess("CUCC");
            } else {
                val$a.f();
            }
        } else {
            // Reached when d_3 is empty and f or e is empty too, for example mode 2 data with an
            // empty phone number.
            val$a.a(message, tokenRB.getResultCode() + "",
                    "获得的手机授权码失败：" + tokenRB.getResultMsg());
        }
    }
}
