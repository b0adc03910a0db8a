package com.duowan.mobile.netroid.toolinterface;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.error.NetroidError;

/**
 * 网络执行请求接口
 */
public interface Network {
    /**
     * 执行请求并返回网络响应结果；如果返回值为空，调用方必须用error代替。
     *
     * @param request 网络请求.
     * @return 网络响应结果.
     * @throws NetroidError 在返回之间出现错误.
     */
    public NetworkResponse performRequest(Request<?> request) throws NetroidError;

    /**
     * 设置结果发布线程
     */
    public void setDelivery(Delivery delivery);
}
