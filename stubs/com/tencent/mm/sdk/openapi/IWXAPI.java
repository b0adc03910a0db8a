// Stand-in for the WeChat open SDK's API interface (IWXAPI), which no registry serves: the members the app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The app's line to WeChat; get one from WXAPIFactory.createWXAPI.
 */
public interface IWXAPI {

    /**
     * Registers the app id with WeChat; false for an empty id. Requests are only sent after it.
     */
    boolean registerApp(String appId);

    /**
     * Hands the request to WeChat; true when WeChat took it. The payer's answer comes later, not
     * as the return value.
     */
    boolean sendReq(PayReq req);

    /**
     * The API level of the installed WeChat; the pay screens need at least 0x22000001.
     */
    int getWXAppSupportAPI();
}
