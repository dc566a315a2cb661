package com.evrefen.paylib.ali;

import java.util.Map;

/**
 * The answer of Alipay's authorization: its resultStatus and the resultCode and authCode inside
 * its result ("k1=v1&k2=v2", values optionally in quotes).
 */
public class AliAuthResult {
    private final String resultStatus;
    private String resultCode;
    private String authCode;

    public AliAuthResult(Map<String, String> raw, boolean removeBrackets) {
        resultStatus = raw != null ? raw.get("resultStatus") : null;
        String result = raw != null ? raw.get("result") : null;
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (pair.startsWith("resultCode")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
