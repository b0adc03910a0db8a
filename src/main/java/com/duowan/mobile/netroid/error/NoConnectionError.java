package com.duowan.mobile.netroid.error;

/**
 * Indicates that there was no network connection.
 * 无网络时抛出的Exception
 */
public class NoConnectionError extends NetworkError {
    /**
     * Builds the error with no message and no cause.
     */
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable throwable) {
        super(throwable);
    }
}
