// Stand-in for the Alipay payment SDK (PayTask), which no registry serves: the members AliPayUtil calls.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

/**
 * One Alipay payment. pay blocks its (worker) thread until the payer is done and returns
 * resultStatus={code};memo={text};result={text}, the string that the app's alipayclient.Result
 * parses. This stand-in never takes money: the payer cancels (6001), and an empty order fails
 * (4000). Only a test's own call to setNextResultStatus answers otherwise, for one payment.
 */
public class PayTask {

    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_FAILED = "4000";
    private static final String STATUS_CANCELED = "6001";

    private static String nextStatus = null;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays orderInfo (the signed order string from the server); showPayLoading asks for a
     * waiting indicator, which this stand-in has none of.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        // The real SDK opens Alipay's cashier for the payer. This stub shows nothing and returns a
        // preset status.
        String status = takeNextStatus();
        if (TextUtils.isEmpty(orderInfo) || activity == null) {
            status = STATUS_FAILED;
        }
        String memo = "";
        String result = "";
        if (STATUS_SUCCESS.equals(status)) {
            result = orderInfo + "&success=\"true\"";
        } else if (STATUS_CANCELED.equals(status)) {
            memo = "用户中途取消";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * For tests only: the resultStatus that the next pay call answers ("9000" paid, "8000",
     * "4000", "6001", "6002"); after that one call the payer cancels again.
     */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeNextStatus() {
        String status = TextUtils.isEmpty(nextStatus) ? STATUS_CANCELED : nextStatus;
        nextStatus = null;
        return status;
    }
}
