package com.evrefen.paylib.ali;

import java.util.Map;

/**
 * The answer of Alipay's payV2: its resultStatus ("9000" is paid), result and memo.
 */
public class AliPayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public AliPayResult(Map<String, String> raw) {
        resultStatus = raw != null ? raw.get("resultStatus") : null;
        result = raw != null ? raw.get("result") : null;
        memo = raw != null ? raw.get("memo") : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
