// Stand-in for the netroid library (not served by any registry): one queued HTTP request.
package com.duowan.mobile.netroid;

import com.duowan.mobile.netroid.error.AuthFailureError;
import com.duowan.mobile.netroid.error.NetroidError;
import com.duowan.mobile.netroid.toolinterface.DefaultRetryPolicy;
import com.duowan.mobile.netroid.toolinterface.RetryPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 一个网络请求。加入RequestQueue后在工作线程中执行，结果通过Listener在主线程返回。
 *
 * @param <T> 解析后的结果类型
 */
public abstract class Request<T> {

    /**
     * 请求方法
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    /** 没有设置重试策略时的超时时间 */
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Listener<T> mListener;

    private Object mTag;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 1, 1);

    /** 缓存有效时长（毫秒），0表示不缓存 */
    private long mCacheExpireTime = 0;
    /** 为true时忽略缓存中的结果，总是请求网络 */
    private boolean mForceUpdate = false;

    private volatile boolean mCanceled = false;
    /** 结束回调（成功、失败、取消）只发一次 */
    private final AtomicBoolean mDelivered = new AtomicBoolean(false);
    /** 正在进行的连接的中断动作，由HttpStack设置 */
    private volatile Runnable mAbortAction;

    private RequestQueue mRequestQueue;

    public Request(int method, String url, Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /**
     * 本次尝试的超时时间（毫秒），随重试策略变化。
     */
    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    /**
     * 设置结果在DiskCache中的有效时长；设置后，有效期内的相同请求直接使用缓存结果。
     */
    public void setCacheExpireTime(TimeUnit timeUnit, int amount) {
        mCacheExpireTime = timeUnit.toMillis(amount);
    }

    public long getCacheExpireTime() {
        return mCacheExpireTime;
    }

    public boolean shouldCache() {
        return mCacheExpireTime > 0;
    }

    /**
     * 为true时不读缓存，直接请求网络（结果仍会写入缓存）。
     */
    public void setForceUpdate(boolean forceUpdate) {
        mForceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return mForceUpdate;
    }

    /**
     * POST请求的表单参数，子类覆盖此方法提供参数。
     */
    public Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * 请求体；GET请求或没有参数时为null。默认是application/x-www-form-urlencoded表单。
     */
    public HttpEntity getEntity() throws AuthFailureError {
        if (mMethod != Method.POST) {
            return null;
        }
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            return new UrlEncodedFormEntity(pairs, getParamsEncoding());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
        }
    }

    /**
     * 缓存使用的键：方法、地址，POST请求还包括按键排序的参数。
     */
    public String getCacheKey() throws AuthFailureError {
        StringBuilder sb = new StringBuilder();
        sb.append(mMethod).append(':').append(mUrl);
        if (mMethod == Method.POST) {
            Map<String, String> params = getParams();
            if (params != null) {
                sb.append('#').append(new TreeMap<String, String>(params));
            }
        }
        return sb.toString();
    }

    /**
     * 不经网络就能得到结果的请求（如本地文件）在这里返回结果；返回null表示通过Network请求。
     * 在工作线程中调用。
     */
    public NetworkResponse perform() throws NetroidError {
        return null;
    }

    /**
     * 在工作线程中把原始结果解析为T。
     */
    protected abstract T parseNetworkResponse(NetworkResponse response) throws NetroidError;

    /**
     * 取消请求：排队中的不再执行，正在进行的连接被中断，之后只回调onCancel。
     */
    public void cancel() {
        mCanceled = true;
        Runnable abort = mAbortAction;
        if (abort != null) {
            abort.run();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * HttpStack在连接期间设置中断动作，结束后设为null。
     */
    public void setAbortAction(Runnable abortAction) {
        mAbortAction = abortAction;
        if (abortAction != null && mCanceled) {
            abortAction.run();
        }
    }

    void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    /**
     * 标记结束回调已发出，只有第一次调用返回true。
     */
    boolean markDelivered() {
        return mDelivered.compareAndSet(false, true);
    }

    void deliverSuccess(T response, boolean isNetwork) {
        if (mListener != null) {
            mListener.onSuccess(response, isNetwork);
        }
    }

    void deliverError(NetroidError error) {
        if (mListener != null) {
            mListener.onError(error);
        }
    }

    void deliverCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    void finish() {
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + mUrl + " " + mTag;
    }
}
