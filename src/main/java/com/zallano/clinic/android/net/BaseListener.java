/*
 * Three network callbacks: worker-thread progress, worker-thread results, and typed API replies
 * carrying an op code, a payload and an extra object.
 */
package com.zallano.clinic.android.net;

import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;

public interface BaseListener {
    void onThreadProgress(Progress p);
    void onThreadResponse(Result ret);
    void onNetroidResponse(HttpApi.AType apiType, int opCode, ResultBean<?> data, Object obj);
}
