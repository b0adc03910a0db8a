package com.duowan.mobile.netroid.toolinterface;

import com.duowan.mobile.netroid.error.NetroidError;

/**
 * 定义重试策略
 * 可用于改变Request的超时时间;当重试策略到达最大值时必须抛出异常。
 */
public interface RetryPolicy {

    /**
     * <p>
     * 重新连接.会在出现{@link NetroidError}时由Netroid调用, 且等待时间为{@link #getCurrentTimeout()}所掉用
     * </p>
     * @param error 尝试重试的异常.
     * @throws NetroidError 有限次的重试错误
     */
    public void retry(NetroidError error) throws NetroidError;

    /**
     * <p>返回当前的超时(用于log日志).</p>
     */
    public int getCurrentTimeout();

    /**
     * <p>返回当前连接的尝试次数(用于记录).</p>
     */
    public int getCurrentRetryCount();

}
