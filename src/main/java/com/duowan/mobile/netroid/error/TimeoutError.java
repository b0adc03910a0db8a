package com.duowan.mobile.netroid.error;

/**
 * <p>请求超时</p>
 */
public class TimeoutError extends NetroidError {
}
