package com.talvetra.vchat.module.payment.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of an Alipay authorization (AuthTask.authV2): its status, memo and result, and from the result
 * ("success=true&auth_code=...&result_code=200&...") the result code and auth code. With removeBrackets the
 * values lose the quotes or braces they may come wrapped in.
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AlipayResult(Map<String, String> map, boolean removeBrackets) {
        if (map == null) {
            return;
        }
        resultStatus = map.get("resultStatus");
        result = map.get("result");
        memo = map.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String part : result.split("&")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq);
            String value = part.substring(eq + 1);
            if (removeBrackets) {
                value = unwrap(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    private static String unwrap(String value) {
        if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
                || value.startsWith("{") && value.endsWith("}"))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String resultStatus() {
        return resultStatus;
    }

    public String resultCode() {
        return resultCode;
    }

    public String authCode() {
        return authCode;
    }

    public String memo() {
        return memo;
    }
}
