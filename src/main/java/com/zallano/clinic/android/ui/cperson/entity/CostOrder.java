/*
 * Flat, Serializable record of one service line: id, name, image_url, two int flags, pay_code,
 * type and three prices. Its accessors store and return values unchanged.
 */
package com.zallano.clinic.android.ui.cperson.entity;

import java.io.Serializable;

/**
 * Serializable lets an instance be written by Java serialization, for example as an Android Intent
 * extra. No serialVersionUID is declared, so one is computed from the class shape and any field
 * change alters it.
 */
public class CostOrder implements Serializable {

    private int id;
    private String name;
    private String image_url;
    /**
     * point_online and is_discount are plain ints; this class attaches no meaning to their values.
     */
    private int point_online;
    private int is_discount;
    private String pay_code;
    private int  type;
    /**
     * discount_price, price and original_price are independent doubles. Setting one never changes
     * the others, and none is checked for being non-negative.
     */
    private double  discount_price;
    private double  price;
    private double  original_price;

    public double getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(double original_price) {
        this.original_price = original_price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setPoint_online(int point_online) {
        this.point_online = point_online;
    }

    public void setIs_discount(int is_discount) {
        this.is_discount = is_discount;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getPoint_online() {
        return point_online;
    }

    public int getIs_discount() {
        return is_discount;
    }

    public String getPay_code() {
        return pay_code;
    }

    public int getType() {
        return type;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public double getPrice() {
        return price;
    }
}
