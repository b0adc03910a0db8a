// Stand-in for the UnionPay payment plugin's payment screen (PayActivity), which no registry serves.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The payment screen that UPPayAssistEx.startPayByJAR starts for a result. It answers at once and
 * closes, with the "pay_result" extra that the calling screen reads: this stand-in never takes
 * money, so the payer cancels ("cancel"), and a missing transaction number fails ("fail"). Only a
 * test's own call to setNextPayResult answers otherwise, for one payment.
 */
public class PayActivity extends Activity {

    private static final String PAY_SUCCESS = "success";
    private static final String PAY_FAIL = "fail";
    private static final String PAY_CANCEL = "cancel";

    private static String nextPayResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String payResult = takeNextPayResult();
        // put there by UPPayAssistEx.startPayByJAR
        if (TextUtils.isEmpty(getIntent().getStringExtra("tn"))) {
            payResult = PAY_FAIL;
        }

        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult(PAY_SUCCESS.equals(payResult) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    /**
     * For tests only: what the next payment screen answers ("success", "fail" or "cancel");
     * after that one payment the payer cancels again.
     */
    public static synchronized void setNextPayResult(String payResult) {
        nextPayResult = payResult;
    }

    private static synchronized String takeNextPayResult() {
        String payResult = TextUtils.isEmpty(nextPayResult) ? PAY_CANCEL : nextPayResult;
        nextPayResult = null;
        return payResult;
    }
}
