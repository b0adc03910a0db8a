// Stand-in for the netroid library (not served by any registry): hands request outcomes to the listeners.
package com.duowan.mobile.netroid.toolinterface;

import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.error.NetroidError;

/**
 * 结果发布：把工作线程中得到的结果交给请求的Listener（在主线程中）。
 */
public interface Delivery {
    /**
     * 发布成功结果。
     */
    public <T> void postResponse(Request<T> request, T response, boolean isNetwork);

    /**
     * 发布错误。
     */
    public void postError(Request<?> request, NetroidError error);

    /**
     * 发布取消。
     */
    public void postCancel(Request<?> request);
}
