/*
 * Wraps a single tn string; toString prints it in quotes, e.g. tn set to abc gives
 * YinLianBean{tn='abc'}.
 */
package com.zallano.clinic.android.ui.cperson.entity;

/**
 * 银行卡支付
 */

public class YinLianBean {
    private String tn;

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getTn() {
        return tn;
    }

    @Override
    public String toString() {
        return "YinLianBean{" +
                "tn='" + tn + '\'' +
                '}';
    }
}
