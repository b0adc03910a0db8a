package com.zallano.clinic.android.push.service;

/**
 * 
 * 收到推送消息的接口
 * 
 */
public interface FpsMessageReceivedListener {
    /**
     * 
     * @param message 消息
     * @param isRetain true:retain消息 false:非retain消息
     */
    public void onReceivedMessage(String message, boolean isRetain);
}
