// Stand-in for the netroid library (not served by any registry): the base of every request error.
package com.duowan.mobile.netroid.error;

import com.duowan.mobile.netroid.NetworkResponse;

/**
 * 请求出错时的异常，networkResponse为服务端的响应（没有响应时为null）。
 */
@SuppressWarnings("serial")
public class NetroidError extends Exception {
    public final NetworkResponse networkResponse;

    public NetroidError() {
        networkResponse = null;
    }

    public NetroidError(NetworkResponse response) {
        networkResponse = response;
    }

    public NetroidError(String message) {
        super(message);
        networkResponse = null;
    }

    public NetroidError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
