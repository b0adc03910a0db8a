// Stand-in for the netroid library (not served by any registry): HttpStack over Apache HttpClient.
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.error.AuthFailureError;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 基于Apache HttpClient的HttpStack，只支持http地址（https请使用HurlStack）：
 * 系统自带的旧版org.apache.http.conn.ssl类与HttpClient 4.5的SSL工厂不兼容。
 */
public class HttpClientStack implements HttpStack {

    private final HttpClient mClient;

    /**
     * @param userAgent 请求头User-Agent
     */
    public HttpClientStack(String userAgent) {
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .build());
        mClient = HttpClientBuilder.create()
                .setConnectionManager(connectionManager)
                .setUserAgent(userAgent)
                .build();
    }

    @Override
    public HttpResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        final HttpRequestBase httpRequest;
        // Every method other than POST is sent as a GET in this stub, unlike the netroid
        // HttpClientStack, which also builds PUT, DELETE, HEAD and the other method requests.
        if (request.getMethod() == Request.Method.POST) {
            HttpPost post = new HttpPost(request.getUrl());
            HttpEntity body = request.getEntity();
            if (body != null) {
                post.setEntity(body);
            }
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(request.getUrl());
        }

        int timeoutMs = request.getTimeoutMs();
        httpRequest.setConfig(RequestConfig.custom()
                .setConnectTimeout(timeoutMs)
                .setSocketTimeout(timeoutMs)
                .build());

        request.setAbortAction(new Runnable() {
            @Override
            public void run() {
                httpRequest.abort();
            }
        });
        return mClient.execute(httpRequest);
    }
}
