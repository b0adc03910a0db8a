/*
 * Starts an Alipay payment on a background thread and sends the raw result string back through a
 * Handler that the caller supplies.
 */
package com.zallano.clinic.android.ui.modules.alipayclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zallano.clinic.android.utility.OtherUtilities;

public class AliPayUtil {
    private static final String TAG = AliPayUtil.class.getSimpleName();

    /**
     * context must be an Activity because it is cast for PayTask; a null or empty alipay_param
     * does nothing, and no message is sent.
     */
    public static void startAlipayClient(String alipay_param, final Context context, final Handler handler, final int msg_what) {
        if (!TextUtils.isEmpty(alipay_param)) {

            final String orderInfo = alipay_param;

            try {
                // PayTask.pay blocks until the payment ends, so it runs off the calling thread.
                new Thread() {
                    @Override
                    public void run() {

                        PayTask alipay = new PayTask((Activity) context);
                        String result = alipay.pay(orderInfo, true);

                        Message msg = new Message();
                        msg.what = msg_what;
                        msg.obj = result;
                        // The caller receives the result as msg.obj under its own msg_what, 100 ms
                        // later, on the Handler's thread.
                        handler.sendMessageDelayed(msg, 100);
                    }
                }.start();

            } catch (Exception ex) {
                ex.printStackTrace();
                OtherUtilities.showToast("Failure calling remote service!");
            }
        }
    }
}
