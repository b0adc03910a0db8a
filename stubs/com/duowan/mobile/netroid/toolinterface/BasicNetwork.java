// Stand-in for the netroid library (not served by any registry): runs a request over an HttpStack.
package com.duowan.mobile.netroid.toolinterface;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.error.AuthFailureError;
import com.duowan.mobile.netroid.error.NetroidError;
import com.duowan.mobile.netroid.error.NetworkError;
import com.duowan.mobile.netroid.error.NoConnectionError;
import com.duowan.mobile.netroid.error.ServerError;
import com.duowan.mobile.netroid.error.TimeoutError;
import com.duowan.mobile.netroid.stack.HttpStack;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * 通过HttpStack执行请求：2xx返回结果，401/403抛AuthFailureError，其他状态码抛ServerError；
 * 超时按请求的RetryPolicy重试，连接失败抛NoConnectionError。
 */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;
    /** 响应没有声明字符集时使用 */
    private final String mDefaultCharset;

    public BasicNetwork(HttpStack httpStack, String defaultCharset) {
        mHttpStack = httpStack;
        mDefaultCharset = defaultCharset;
    }

    @Override
    public void setDelivery(Delivery delivery) {
        // 结果由RequestQueue发布，网络层本身不发布任何回调。
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetroidError {
        while (true) {
            try {
                HttpResponse httpResponse = mHttpStack.performRequest(request);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                HttpEntity entity = httpResponse.getEntity();
                String charset = mDefaultCharset;
                byte[] data = null;
                if (entity != null) {
                    charset = charsetOf(entity, mDefaultCharset);
                    data = EntityUtils.toByteArray(entity);
                }
                NetworkResponse response = new NetworkResponse(statusCode, data,
                        headersOf(httpResponse), charset);
                if (statusCode >= 200 && statusCode <= 299) {
                    return response;
                }
                if (statusCode == 401 || statusCode == 403) {
                    throw new AuthFailureError(response);
                }
                throw new ServerError(response);
            } catch (SocketTimeoutException e) {
                attemptRetry(request, new TimeoutError());
            } catch (ConnectTimeoutException e) {
                attemptRetry(request, new TimeoutError());
            } catch (MalformedURLException e) {
                throw new NetworkError(e);
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } finally {
                request.setAbortAction(null);
            }
        }
    }

    /**
     * 重试次数用完或请求已取消时抛出error，否则返回以便再试一次。
     */
    private static void attemptRetry(Request<?> request, NetroidError error) throws NetroidError {
        if (request.isCanceled()) {
            throw error;
        }
        request.getRetryPolicy().retry(error);
    }

    private static String charsetOf(HttpEntity entity, String defaultCharset) {
        try {
            Charset declared = ContentType.getOrDefault(entity).getCharset();
            if (declared != null) {
                return declared.name();
            }
        } catch (RuntimeException e) {
            // 无法识别的Content-Type，使用默认字符集
        }
        return defaultCharset;
    }

    private static Map<String, String> headersOf(HttpResponse response) {
        Map<String, String> headers = new HashMap<String, String>();
        for (Header header : response.getAllHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }
}
