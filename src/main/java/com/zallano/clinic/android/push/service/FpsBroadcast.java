package com.zallano.clinic.android.push.service;

/**
 * Fps推送广播
 * 
 * 
 */
public class FpsBroadcast {
    /**
     * 收到消息的广播key,消息内容
     */
    public static final String KEY_MESSAGE_CONTENT = "key.yixin.message.content";

    /**
     * 收到消息的广播key,是否retain消息
     */
    public static final String KEY_MESSAGE_RETAIN = "key.yixin.message.retain";
}
