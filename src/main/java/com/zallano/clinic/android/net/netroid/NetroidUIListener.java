/*
 * Receives each request's outcome from NetroidRequest: either the parsed ResultBean, or an error
 * code and message, both with the caller's reqStr.
 */
package com.zallano.clinic.android.net.netroid;

import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;

public interface NetroidUIListener {
    public void onNetroidSuccessListener(HttpApi.AType atype, ResultBean<?> data, String reqStr);

    public void onNetroidErrorListener(int result, String msg, String reqStr);
}
