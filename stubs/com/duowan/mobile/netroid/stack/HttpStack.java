// Stand-in for the netroid library (not served by any registry): one way of making an HTTP call.
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.error.AuthFailureError;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * 执行一次HTTP调用（不重试）。超时使用request.getTimeoutMs()，连接期间通过
 * request.setAbortAction登记中断动作，以便取消时断开。
 */
public interface HttpStack {
    public HttpResponse performRequest(Request<?> request) throws IOException, AuthFailureError;
}
