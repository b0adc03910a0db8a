package com.zallano.clinic.android.entity.gson;

/**
 * Reply of a booking (CLINIC_APPORINTMENT) or a partner application: the key of the order the
 * server created. The field name keeps the capital K of the JSON key "order_Key".
 */
public class BookingRetBean {
    private String order_Key;

    public void setOrder_Key(String order_Key) {
        this.order_Key = order_Key;
    }

    public String getOrder_Key() {
        return order_Key;
    }
}
