/*
 * Reads an Alipay auth answer map: resultStatus is copied, and the result text, a k=v&k=v string,
 * is scanned for result_code and auth_code while other keys are ignored.
 */
package com.example.ecrbtb.alipay;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus、result，以及 result 中的 result_code 与 auth_code
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 去掉 result 各值两端的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // Without result both codes stay null.
        if (result == null) return;
        for (String pair : result.split("&")) {
            // Split at the first '=', so a value may itself contain '='; pairs without '=' are
            // skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            // E.g. auth_code="abc" gives abc when removeBrackets is true; a lone quote, length 1,
            // is kept.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, eq);
            if (key.equals("result_code")) resultCode = value;
            else if (key.equals("auth_code")) authCode = value;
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
