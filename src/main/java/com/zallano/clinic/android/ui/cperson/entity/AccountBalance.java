/*
 * Holds one wallet snapshot: a double balance, an int count in invented and a pay_passwd string.
 * Each is read and written through plain accessors with no checks, and the string is null until
 * set.
 */
package com.zallano.clinic.android.ui.cperson.entity;

public class AccountBalance {
    private double balance;//钱包余额
    private int    invented;//虚拟币

    private String pay_passwd;
    public String getPay_passwd() {
        return pay_passwd;
    }
    public void setPay_passwd(String pay_passwd) {
        this.pay_passwd = pay_passwd;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setInvented(int invented) {
        this.invented = invented;
    }

    public double getBalance() {
        return balance;
    }

    public int getInvented() {
        return invented;
    }
}
