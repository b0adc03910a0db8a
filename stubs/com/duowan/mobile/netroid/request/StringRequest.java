// Stand-in for the netroid library (not served by any registry): a request whose answer is text.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import java.io.UnsupportedEncodingException;

/**
 * 结果为字符串的请求，按响应的字符集解码（BasicNetwork给出默认字符集）。
 */
public class StringRequest extends Request<String> {

    /**
     * @param method   Request.Method.GET(0)或Request.Method.POST(1)；POST的表单参数来自getParams()
     */
    public StringRequest(int method, String url, Listener<String> listener) {
        super(method, url, listener);
    }

    /**
     * GET请求。
     */
    public StringRequest(String url, Listener<String> listener) {
        this(Method.GET, url, listener);
    }

    @Override
    protected String parseNetworkResponse(NetworkResponse response) {
        if (response.charset != null) {
            try {
                return new String(response.data, response.charset);
            } catch (UnsupportedEncodingException e) {
                // 不认识的字符集，按UTF-8解码
            }
        }
        return new String(response.data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
