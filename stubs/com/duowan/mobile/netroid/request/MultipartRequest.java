// Stand-in for the netroid library (not served by any registry): a multipart/form-data upload.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 以multipart/form-data方式POST文件和表单参数，结果为字符串。
 */
public class MultipartRequest extends StringRequest {

    private final Map<String, File> mFiles;
    private final Map<String, String> mParams;

    /**
     * @param files  表单字段名 -> 上传的文件
     * @param params 表单字段名 -> 文本值
     */
    public MultipartRequest(String url, Listener<String> listener,
                            Map<String, File> files, Map<String, String> params) {
        super(Method.POST, url, listener);
        mFiles = files;
        mParams = params;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public HttpEntity getEntity() {
        Charset charset = Charset.forName(getParamsEncoding());
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                .setCharset(charset);
        ContentType textType = ContentType.create("text/plain", charset);
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                String value = entry.getValue();
                builder.addTextBody(entry.getKey(), value == null ? "" : value, textType);
            }
        }
        if (mFiles != null) {
            for (Map.Entry<String, File> entry : mFiles.entrySet()) {
                File file = entry.getValue();
                builder.addBinaryBody(entry.getKey(), file, ContentType.DEFAULT_BINARY, file.getName());
            }
        }
        return builder.build();
    }
}
