// Stand-in for the UnionPay payment plugin (UPPayAssistEx), which no registry serves: the members the pay screens call.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the UnionPay payment screen for one transaction number. The screen's outcome comes back
 * to the calling activity's onActivityResult, as the "pay_result" extra: "success", "fail" or
 * "cancel".
 */
public class UPPayAssistEx {

    private static final int REQUEST_PAY = 10;

    /**
     * payActivity is the plugin's payment screen (com.unionpay.uppay.PayActivity); spId and
     * sysProvider may be null; tn is the transaction number from the server; mode "00" is
     * production, "01" test.
     */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        // read back by PayActivity under the same names
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
