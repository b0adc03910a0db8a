// Stand-in for the netroid library (not served by any registry): a request's callbacks.
package com.duowan.mobile.netroid;

import com.duowan.mobile.netroid.error.NetroidError;

/**
 * 请求结果的回调，全部在主线程中调用；一个请求只会收到onSuccess、onError、onCancel中的一个。
 */
public abstract class Listener<T> {

    /**
     * 请求成功。
     *
     * @param response  解析后的结果
     * @param isNetwork true表示结果来自网络，false表示来自缓存或本地资源
     */
    public abstract void onSuccess(T response, boolean isNetwork);

    /**
     * 请求失败（重试次数用完之后）。
     */
    public abstract void onError(NetroidError error);

    /**
     * 请求在结束前被取消。
     */
    public void onCancel() {
    }
}
