// Stand-in for the WeChat open SDK's payment request (PayReq), which no registry serves: the fields the pay screens set.
package com.tencent.mm.sdk.modelpay;

/**
 * One WeChat payment request, filled from the server's prepay answer and sent with
 * IWXAPI.sendReq.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
