package com.zallano.clinic.android.entity.gson;

import java.util.List;

/**
 * An order as the order list (CENTER_ALL_ORDER) and the order detail (ORDER_DETAIL) return it;
 * field names match the JSON keys.
 */
public class OrderBean {
    /**
     * Passed on to the order screens as a String extra.
     */
    private String order_id;
    /**
     * 0 cancelled, 1 new booking, 2 in service, 3 unpaid, 4 not evaluated, 5 finished.
     */
    private int order_state;
    /**
     * A String, since the clinic detail screen reads it with getStringExtra.
     */
    private String clinic_id;
    private String clinic_name;
    /**
     * Times are in seconds; 0 means not set.
     */
    private long booking_time;
    private long cancel_time;
    private List<ServicesEntity> services;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public void setClinic_id(String clinic_id) {
        this.clinic_id = clinic_id;
    }

    public void setClinic_name(String clinic_name) {
        this.clinic_name = clinic_name;
    }

    public void setBooking_time(long booking_time) {
        this.booking_time = booking_time;
    }

    public void setCancel_time(long cancel_time) {
        this.cancel_time = cancel_time;
    }

    public void setServices(List<ServicesEntity> services) {
        this.services = services;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getOrder_state() {
        return order_state;
    }

    public String getClinic_id() {
        return clinic_id;
    }

    public String getClinic_name() {
        return clinic_name;
    }

    public long getBooking_time() {
        return booking_time;
    }

    public long getCancel_time() {
        return cancel_time;
    }

    public List<ServicesEntity> getServices() {
        return services;
    }

    /**
     * A booked service; only its name is shown.
     */
    public static class ServicesEntity {
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
