/*
 * Parses the raw pay result by splitting it on ";" and keeping the braced values of the
 * resultStatus and memo parts; other parts, such as result, are skipped. A null or empty input
 * leaves both fields null.
 */
package com.valnorix.cplusschool.pay;

import android.text.TextUtils;

/**
 * The result Alipay's PayTask.pay returns: "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    /**
     * Strips "key={" and the closing brace. For example, "resultStatus={9000}" gives "9000"; a
     * part that starts with the key but lacks the braces gives "".
     */
    private static String value(String part, String key) {
        String prefix = key + "={";
        return part.startsWith(prefix) && part.endsWith("}")
                ? part.substring(prefix.length(), part.length() - 1) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
