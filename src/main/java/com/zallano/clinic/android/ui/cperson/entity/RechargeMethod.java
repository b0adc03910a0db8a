package com.zallano.clinic.android.ui.cperson.entity;

/**
 * 充值规则：one text whose rules are separated by the full-width "；", shown one per line.
 */
public class RechargeMethod {
    private String rule;

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * Returned whole; callers split it on the full-width "；", not the ASCII ";".
     */
    public String getRule() {
        return rule;
    }
}
