/*
 * Pulls the resultStatus value out of a raw payment result string and ignores every other field.
 */
package com.calridex.cultivatemasses.main.train.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果。原始结果形如 resultStatus={9000};memo={...};result={...}，
 * resultStatus 为 "9000" 表示支付成功。
 */
public class PayResult {

    private String resultStatus;

    /**
     * A null or empty raw result leaves resultStatus null. Otherwise the string is split on ';'
     * and each piece starting with resultStatus is parsed; if several pieces match, the last one
     * wins.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * Returns the text between key={ and the last '}' of the piece, so resultStatus={9000} gives
     * 9000.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
