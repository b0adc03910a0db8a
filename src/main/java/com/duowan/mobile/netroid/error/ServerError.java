/*
 * Error for server-side failures, optionally carrying the NetworkResponse the server returned.
 */
package com.duowan.mobile.netroid.error;

import com.duowan.mobile.netroid.NetworkResponse;

/**
 * 服务端异常，如没找到服务器或服务器返回出错时使用。
 */
@SuppressWarnings("serial")
public class ServerError extends NetroidError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
