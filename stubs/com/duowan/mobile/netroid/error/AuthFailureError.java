// Stand-in for the netroid library (not served by any registry): an authentication failure.
package com.duowan.mobile.netroid.error;

import com.duowan.mobile.netroid.NetworkResponse;

/**
 * 服务端返回401或403，或请求在准备参数时无法通过认证。
 */
@SuppressWarnings("serial")
public class AuthFailureError extends NetroidError {
    public AuthFailureError() {
        super();
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
