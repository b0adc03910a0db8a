package com.zallano.clinic.android.ui.cperson.entity;

/**
 * 充值订单：RECHARGE_CREATE returns the id of the new recharge, which the payment request then
 * sends.
 */
public class Pay {
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Null until RECHARGE_CREATE replies; the payment request sends this value.
     */
    public String getId() {
        return id;
    }
}
