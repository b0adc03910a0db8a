/*
 * Carries a single order_info_str string, returned unchanged by the getter and null until set.
 */
package com.zallano.clinic.android.ui.cperson.entity;

/**
 * 支付宝支付体
 */
public class AlipayPay {
    private String order_info_str;

    public String getOrder_info_str() {
        return order_info_str;
    }

    public void setOrder_info_str(String order_info_str) {
        this.order_info_str = order_info_str;
    }
}
