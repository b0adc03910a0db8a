/*
 * Holds the fields of a WeChat pay request as Gson reads them from the server's JSON reply, all
 * kept as strings, with plain getters and setters and no logic of its own.
 */
package com.zallano.clinic.android.ui.cperson.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付体：the fields of a WeChat pay request, passed to PayReq unchanged.
 */
public class WeiXinPay {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a string exactly as received rather than parsed to a number, so it is handed on
     * unchanged.
     */
    private String timestamp;
    /**
     * "package" is a Java keyword, so the field is named packageX.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
