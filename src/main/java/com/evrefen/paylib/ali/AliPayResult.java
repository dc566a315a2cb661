/*
 * Copies the resultStatus and result entries of the Alipay pay result map, as given, for the
 * getters; a null map leaves both null.
 */
package com.evrefen.paylib.ali;

import java.util.Map;

/**
 * 支付宝支付结果: the map that PayTask.payV2 returns ("resultStatus", "result", "memo").
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
