// Stand-in for the netroid library (not served by any registry): the retry policy requests use.
package com.duowan.mobile.netroid.toolinterface;

import com.duowan.mobile.netroid.error.NetroidError;

/**
 * 默认重试策略：最多重试maxNumRetries次，每次重试的超时时间为上一次乘以backoffMultiplier。
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    /**
     * @param initialTimeoutMs  首次请求的超时时间（毫秒）
     * @param maxNumRetries     最大重试次数
     * @param backoffMultiplier 超时时间的倍增系数，1表示每次重试超时不变
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(NetroidError error) throws NetroidError {
        mCurrentRetryCount++;
        mCurrentTimeoutMs = (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
