/*
 * Mirrors one order as a tree of plain holders. The outer object keeps order_state, the clinic
 * fields, booking_time and total_price, plus one EvaluateEntity and two lists of StaffEntity and
 * ServicesEntity. Nothing is computed: every setter stores its argument, and the matching getter
 * hands back that same value or reference. Unset numbers read as 0 and unset objects or lists read
 * as null, so callers must check before iterating or reading evaluate.
 */
package com.zallano.clinic.android.ui.cperson.entity;

import java.util.List;

public class CompeleteBean {

    private int order_state;
    private int clinic_id;
    private String clinic_name;
    /**
     * Kept as a long with no unit applied here; any conversion to a date is left to the caller.
     */
    private long booking_time;
    /**
     * A double, so sums of prices can pick up binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; round before display.
     */
    private double total_price;
    /**
     * Null when no evaluation was set, so callers of getEvaluate need a null check.
     */
    private EvaluateEntity evaluate;
    private List<StaffEntity> staff;
    private List<ServicesEntity> services;

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public void setClinic_id(int clinic_id) {
        this.clinic_id = clinic_id;
    }

    public void setClinic_name(String clinic_name) {
        this.clinic_name = clinic_name;
    }

    public void setBooking_time(long booking_time) {
        this.booking_time = booking_time;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public void setEvaluate(EvaluateEntity evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getStaff.
     */
    public void setStaff(List<StaffEntity> staff) {
        this.staff = staff;
    }

    public void setServices(List<ServicesEntity> services) {
        this.services = services;
    }

    public int getOrder_state() {
        return order_state;
    }

    public int getClinic_id() {
        return clinic_id;
    }

    public String getClinic_name() {
        return clinic_name;
    }

    public long getBooking_time() {
        return booking_time;
    }

    public double getTotal_price() {
        return total_price;
    }

    public EvaluateEntity getEvaluate() {
        return evaluate;
    }

    public List<StaffEntity> getStaff() {
        return staff;
    }

    public List<ServicesEntity> getServices() {
        return services;
    }

    /**
     * Rating data for the order: a long time, an int level and free text. All are stored without
     * range checks, so any level value is accepted.
     */
    public static class EvaluateEntity {

        private long evaluate_time;
        private int evaluate_level;
        private String evaluate_content;

        public void setEvaluate_time(long evaluate_time) {
            this.evaluate_time = evaluate_time;
        }

        public void setEvaluate_level(int evaluate_level) {
            this.evaluate_level = evaluate_level;
        }

        public void setEvaluate_content(String evaluate_content) {
            this.evaluate_content = evaluate_content;
        }

        public long getEvaluate_time() {
            return evaluate_time;
        }

        public int getEvaluate_level() {
            return evaluate_level;
        }

        public String getEvaluate_content() {
            return evaluate_content;
        }
    }

    /**
     * Staff entry whose id and type are both Strings here, unlike OrderServer.StaffEntity where
     * type is an int, so the two cannot be swapped without conversion.
     */
    public static class StaffEntity {

        private String id;
        private String name;
        private String image_url;
        private String type;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setType(String type) {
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

        public String getType() {
            return type;
        }
    }

    /**
     * Same ten fields as CostOrder but not Serializable, so an instance cannot go where a
     * Serializable is required without copying into CostOrder.
     */
    public static class ServicesEntity {
        private int id;
        private String name;
        private String image_url;
        private int point_online;
        /**
         * Held as an int rather than a boolean; this class interprets no value of it.
         */
        private int is_discount;
        private String pay_code;
        private int  type;
        /**
         * The three price fields are kept side by side and none is derived from another, so
         * setting price does not update discount_price or original_price.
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
}
