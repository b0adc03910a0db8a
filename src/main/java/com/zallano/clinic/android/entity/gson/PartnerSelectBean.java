package com.zallano.clinic.android.entity.gson;

/**
 * One membership option on the partner application screen: its icon resource, its price text and
 * its type name. Built locally, not read from JSON.
 */
public class PartnerSelectBean {
    private int img;
    private String price;
    private String type;

    public void setImg(int img) {
        this.img = img;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }
}
