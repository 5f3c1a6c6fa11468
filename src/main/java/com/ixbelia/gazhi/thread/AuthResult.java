/*
 * Reads resultStatus and the result string from the Alipay map, then splits result on '&' and '='
 * to keep only result_code and auth_code. A null map, a missing result or an empty result leaves
 * the fields it did not reach as null.
 */
package com.ixbelia.gazhi.thread;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：map 的 resultStatus，以及 result 串（如 success=true&result_code=200&auth_code=xxx）
 * 中的 result_code 与 auth_code。removeBrackets 为 true 时去掉值两边的引号。
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        String result = null;
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Example: with removeBrackets true, result_code="200"&foo=1 yields resultCode 200, and
        // foo is ignored.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' are skipped, and only the first '=' splits a pair, so a value may
            // itself contain '='.
            if (eq < 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // The length check stops a lone '"' from being cut to an invalid range; quotes on only
            // one side are kept.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (name.equals("result_code")) {
                resultCode = value;
            } else if (name.equals("auth_code")) {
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
