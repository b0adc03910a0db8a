/*
 * Holds the Alipay merchant partner id, the seller account, and the private and public key strings
 * as static constants in a final class.
 */
package com.zallano.clinic.android.ui.modules.alipayclient;

public final class Keys {

    // 商户PID
    public static final String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    // 商户收款账号
    public static final String DEFAULT_SELLER = "seller@shop.example";
    // 商户私钥
    public static final String PRIVATE = "xx";

    // 支付宝公钥
    public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

}
