package com.zallano.clinic.android.ui.modules.alipayclient;

import android.text.TextUtils;

/**
 * 支付宝客户端返回结果的解析
 * <p>
 * PayTask.pay returns one string of three parts, each value in braces:
 * resultStatus={9000};memo={...};result={...}. Build it with the string that AliPayUtil posts in
 * msg.obj, then call parseResult before reading isSignOk or getResult.
 */
public class Result {

    // 支付宝返回的状态码
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_PROCESSING = "8000";
    private static final String STATUS_FAILED = "4000";
    private static final String STATUS_CANCELED = "6001";
    private static final String STATUS_NETWORK_ERROR = "6002";

    private String rawResult;

    private String resultStatus;
    private String memo;
    private String result;

    /**
     * True after parseResult when Alipay reported the order paid (resultStatus 9000); every other
     * status, a user cancel (6001) among them, leaves it false. The signature inside result is not
     * checked here.
     */
    public boolean isSignOk = false;

    public Result(String rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Splits the raw string at ';' into its key={value} parts. A missing or empty string, or one
     * without a resultStatus, leaves the status empty, so isSignOk stays false.
     */
    public void parseResult() {
        // All fields are reset first, so a second parse leaves nothing from an earlier string.
        resultStatus = "";
        memo = "";
        result = "";
        isSignOk = false;
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }

        // result={...} may itself hold ';', so it is read from its key to the last '}'
        String head = rawResult;
        int resultStart = rawResult.indexOf("result={");
        if (resultStart >= 0) {
            int valueStart = resultStart + "result={".length();
            // Reading to the last '}' keeps inner ';' and braces:
            // "resultStatus={9000};memo={};result={a;b}" gives result "a;b" and head
            // "resultStatus={9000};memo={};".
            int valueEnd = rawResult.lastIndexOf("}");
            // With no '}' after the key, result is empty.
            result = valueEnd >= valueStart ? rawResult.substring(valueStart, valueEnd) : "";
            head = rawResult.substring(0, resultStart);
        }

        // Empty parts and unknown keys match neither prefix and are skipped.
        for (String part : head.split(";")) {
            part = part.trim();
            if (part.startsWith("resultStatus=")) {
                resultStatus = getValue(part, "resultStatus=");
            } else if (part.startsWith("memo=")) {
                memo = getValue(part, "memo=");
            }
        }

        // Only an exact "9000" counts; "8000", still processing, is not success.
        isSignOk = STATUS_SUCCESS.equals(resultStatus);
    }

    /**
     * The outcome in words, shown to the user when the payment did not go through: the text for
     * the resultStatus, or Alipay's memo for a status not known here.
     */
    public String getResult() {
        if (STATUS_SUCCESS.equals(resultStatus)) {
            return "订单支付成功";
        } else if (STATUS_PROCESSING.equals(resultStatus)) {
            return "正在处理中";
        } else if (STATUS_FAILED.equals(resultStatus)) {
            return "订单支付失败";
        } else if (STATUS_CANCELED.equals(resultStatus)) {
            return "用户中途取消";
        } else if (STATUS_NETWORK_ERROR.equals(resultStatus)) {
            return "网络连接出错";
        }
        // Alipay's memo is used only for a status not listed above, and the generic text only when
        // the memo is empty too.
        if (!TextUtils.isEmpty(memo)) {
            return memo;
        }
        return "支付失败";
    }

    // key={value} -> value
    private static String getValue(String part, String key) {
        // Braces are stripped only when present, so "resultStatus=9000" also gives "9000".
        String value = part.substring(key.length());
        if (value.startsWith("{")) {
            value = value.substring(1);
        }
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }
}
