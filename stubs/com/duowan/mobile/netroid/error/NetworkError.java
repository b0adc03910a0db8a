// Stand-in for the netroid library (not served by any registry): a transport failure.
package com.duowan.mobile.netroid.error;

/**
 * 网络传输出错（连接失败、读写中断等）。
 */
@SuppressWarnings("serial")
public class NetworkError extends NetroidError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
