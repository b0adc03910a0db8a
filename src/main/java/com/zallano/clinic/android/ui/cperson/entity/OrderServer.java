/*
 * Holds an order as a header (order_state, clinic_id, clinic_name, booking_time) plus a staff list
 * and a records list of nested holders. Every accessor just stores or returns its value, so a list
 * comes back as the same reference that was set, or null if never set.
 */
package com.zallano.clinic.android.ui.cperson.entity;

import java.util.List;

/**
 * 订单中间处理类
 */
public class OrderServer {

    private int order_state;
    /**
     * A String here, while CompeleteBean stores clinic_id as an int, so values moved between the
     * two need parsing or formatting.
     */
    private String clinic_id;
    private String clinic_name;
    private long booking_time;
    private List<StaffEntity> staff;
    /**
     * Null until setRecords is called; callers should test it before looping.
     */
    private List<RecordsEntity> records;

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

    public void setStaff(List<StaffEntity> staff) {
        this.staff = staff;
    }

    public void setRecords(List<RecordsEntity> records) {
        this.records = records;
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

    public List<StaffEntity> getStaff() {
        return staff;
    }

    public List<RecordsEntity> getRecords() {
        return records;
    }

    /**
     * Staff entry with an int type, unlike CompeleteBean.StaffEntity whose type is a String.
     */
    public static class StaffEntity {

        private String id;
        private String name;
        private String image_url;
        private int type;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage_url() {
            return image_url;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * One record line with a name, an int type, item_name and a start and end time. No check keeps
     * end_time at or after start_time.
     */
    public static class RecordsEntity {
        private String name;

        private int type;
        private String item_name;
        /**
         * Both times start at an explicit 0, the same as the long default. A record whose times
         * were never set therefore reads 0 for each, and callers must test for 0 to detect that.
         */
        private long start_time=0;
        private long end_time=0;

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getItem_name() {
            return item_name;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }
}
