// Stand-in for the netroid library (not served by any registry): HttpStack over HttpURLConnection.
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.error.AuthFailureError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 基于HttpURLConnection的HttpStack。
 */
public class HurlStack implements HttpStack {

    private final String mUserAgent;
    private final SSLSocketFactory mSslSocketFactory;

    /**
     * @param userAgent        请求头User-Agent
     * @param sslSocketFactory https连接使用的SSLSocketFactory，null表示使用系统默认
     */
    public HurlStack(String userAgent, SSLSocketFactory sslSocketFactory) {
        mUserAgent = userAgent;
        mSslSocketFactory = sslSocketFactory;
    }

    @Override
    public HttpResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        final HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        request.setAbortAction(new Runnable() {
            @Override
            public void run() {
                connection.disconnect();
            }
        });

        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // The only headers this stub sets are User-Agent and, for a POST body, Content-Type; the
        // library's HurlStack also copies the request's own headers onto the connection.
        if (mUserAgent != null) {
            connection.setRequestProperty("User-Agent", mUserAgent);
        }
        if (mSslSocketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(mSslSocketFactory);
        }

        // Only POST and GET are set in this stub, and any other method goes out as GET; the
        // library's HurlStack also sets PUT, DELETE, HEAD and the other methods.
        if (request.getMethod() == Request.Method.POST) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            HttpEntity body = request.getEntity();
            if (body == null) {
                connection.setFixedLengthStreamingMode(0);
                connection.getOutputStream().close();
            } else {
                if (body.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                long length = body.getContentLength();
                if (length >= 0) {
                    connection.setFixedLengthStreamingMode(length);
                } else {
                    connection.setChunkedStreamingMode(0);
                }
                OutputStream out = connection.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    out.close();
                }
            }
        } else {
            connection.setRequestMethod("GET");
        }

        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(HttpVersion.HTTP_1_1, responseCode, connection.getResponseMessage()));

        InputStream content;
        try {
            content = connection.getInputStream();
        } catch (IOException e) {
            content = connection.getErrorStream();
        }
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(content != null ? content : new ByteArrayInputStream(new byte[0]));
        entity.setContentLength(connection.getContentLength());
        entity.setContentType(connection.getContentType());
        entity.setContentEncoding(connection.getContentEncoding());
        response.setEntity(entity);

        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                response.addHeader(header.getKey(), header.getValue().get(0));
            }
        }
        return response;
    }
}
