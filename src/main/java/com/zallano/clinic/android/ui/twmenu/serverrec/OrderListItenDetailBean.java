/*
 * Plain holder for one booking order's details: service, shop name and address, representative and
 * doctor names, start time and an integer order type. Unlike the list beans it is not
 * Serializable, and it has only getters and setters with no checks.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

/**
 * <pre>
 *     desc   : 预约订单详情
 * </pre>
 */
public class OrderListItenDetailBean {

    private String service_name;
    private String shop_name;
    private String shop_address;
    private String represent_name;
    private String doc_name;
    private String bespeak_start_time;
    /**
     * A primitive int, so it reads 0 until set; the values it can take are not defined in this
     * class.
     */
    private int order_type;

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getRepresent_name() {
        return represent_name;
    }

    public void setRepresent_name(String represent_name) {
        this.represent_name = represent_name;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getBespeak_start_time() {
        return bespeak_start_time;
    }

    public void setBespeak_start_time(String bespeak_start_time) {
        this.bespeak_start_time = bespeak_start_time;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }
}
