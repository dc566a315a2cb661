/*
 * Reads an Alipay authorization result map once, in the constructor, and keeps its status and its
 * result_code value for the getters.
 */
package com.evrefen.paylib.ali;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果: "resultStatus" of the map, and "result_code" from its "result" text
 * (key=value pairs joined by '&', values optionally in quotes or braces).
 */
public class AliAuthResult {
    private String resultStatus;
    private String resultCode;

    public AliAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves both values null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Every pair is checked, so when result_code appears twice the last one wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                String value = pair.substring("result_code=".length());
                if (removeBrackets && value.length() >= 2) {
                    char first = value.charAt(0);
                    if (first == '"' || first == '{') {
                        // Drops the first and the last character, whatever the last one is: with
                        // removeBrackets, result_code="200" gives 200 and result_code={x} gives x.
                        value = value.substring(1, value.length() - 1);
                    }
                }
                resultCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
