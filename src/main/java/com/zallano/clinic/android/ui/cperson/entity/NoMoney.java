package com.zallano.clinic.android.ui.cperson.entity;

/**
 * The discount chosen for one service of an unpaid order. Gson writes it into the order_info
 * sent with the payment, keyed by the service id, as {"k":"20","custom":"0"}.
 */
public class NoMoney {
    /**
     * K coins (KB) deducted, one KB to one yuan; "0" for none.
     */
    private String k;
    /**
     * "0": the K value is deducted from the price; "1": the service is waived by the monthly
     * package.
     */
    private String custom;

    /**
     * Kept as a string so Gson writes "20" quoted in order_info, never as a number; use "0" for no
     * deduction.
     */
    public void setK(String k) {
        this.k = k;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getK() {
        return k;
    }

    public String getCustom() {
        return custom;
    }
}
