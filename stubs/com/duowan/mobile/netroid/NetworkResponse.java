// Stand-in for the netroid library (not served by any registry): the raw answer to a request.
package com.duowan.mobile.netroid;

import java.util.Collections;
import java.util.Map;

/**
 * 网络（或缓存、本地资源）返回的原始结果。
 */
public class NetworkResponse {
    /** HTTP状态码 */
    public final int statusCode;

    /** 响应体，可能为空数组，不为null */
    public final byte[] data;

    /** 响应头 */
    public final Map<String, String> headers;

    /** 解码响应体使用的字符集 */
    public final String charset;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, String charset) {
        this.statusCode = statusCode;
        this.data = data != null ? data : new byte[0];
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
        this.charset = charset;
    }
}
