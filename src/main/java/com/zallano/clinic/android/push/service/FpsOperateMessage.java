package com.zallano.clinic.android.push.service;

/**
 * PushService通讯消息
 * 
 */
public class FpsOperateMessage {
    /**
     * 消息基值
     */
    private static final int MSG_BASE = 8000;

    /**
     * 新建Client，并连接
     */
    public static final int MSG_NEW_CLIENT = MSG_BASE + 1;

    /**
     * 连接推送服务器
     */
    public static final int MSG_CONNECT = MSG_BASE + 2;

    /**
     * 重新连接服务器--异常方式连接
     */
    public static final int MSG_RECONNECT = MSG_BASE + 3;

    /**
     * 延迟重连
     */
    public static final int MSG_PENDING_RECONNECT = MSG_BASE + 4;

    /**
     * 关闭客户端
     */
    public static final int MSG_DISCONNECT = MSG_BASE + 5;

    /**
     * ping消息
     */
    public static final int MSG_PING = MSG_BASE + 6;
}
