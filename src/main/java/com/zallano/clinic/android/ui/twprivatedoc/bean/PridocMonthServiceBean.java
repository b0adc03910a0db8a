/*
 * Flat record of eighteen fields that mixes user, doctor, clinic, adviser and plan data in a
 * single object, with a getter and a setter for each field and no other behaviour. Each numeric
 * field defaults to 0 and each String to null until it is set. Times, estimates and plans are
 * stored as raw strings and never parsed or checked here.
 */
package com.zallano.clinic.android.ui.twprivatedoc.bean;

public class PridocMonthServiceBean {

    /**
     * user_id and adviser_id are longs while doc_id, clinic_id, recollection_id, duty_id and flag
     * are ints, so values copied between this bean and the int ids in the other beans must keep
     * these widths in mind.
     */
    private long user_id;
    private int doc_id;
    private String user_name;
    private String thumbnail_image_url;
    private String source_image_url;
    private String hospital;
    private int recollection_id;
    private int duty_id;
    private String clinic_name;
    private int clinic_id;
    private String auth;
    /**
     * start_time is kept as an unparsed String, so any date handling or ordering has to be done by
     * the caller.
     */
    private String start_time;
    /**
     * The estimate and the two plan fields are opaque text; this class does not join, trim or
     * validate them.
     */
    private String h_estimate;
    private String plan_nutrition;
    private String plan_sports;
    private long adviser_id;
    /**
     * flag is a bare int that defaults to 0, and this class gives no meaning to any of its values.
     */
    private int flag;
    private String order_key;

    /**
     * Returns the order key as stored, or null if setOrder_key was never called.
     */
    public String getOrder_key() {
        return order_key;
    }

    public void setOrder_key(String order_key) {
        this.order_key = order_key;
    }

    public long getAdviser_id() {
        return adviser_id;
    }

    public void setAdviser_id(long adviser_id) {
        this.adviser_id = adviser_id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(int doc_id) {
        this.doc_id = doc_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getThumbnail_image_url() {
        return thumbnail_image_url;
    }

    public void setThumbnail_image_url(String thumbnail_image_url) {
        this.thumbnail_image_url = thumbnail_image_url;
    }

    public String getSource_image_url() {
        return source_image_url;
    }

    public void setSource_image_url(String source_image_url) {
        this.source_image_url = source_image_url;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public int getRecollection_id() {
        return recollection_id;
    }

    public void setRecollection_id(int recollection_id) {
        this.recollection_id = recollection_id;
    }

    public int getDuty_id() {
        return duty_id;
    }

    public void setDuty_id(int duty_id) {
        this.duty_id = duty_id;
    }

    public String getClinic_name() {
        return clinic_name;
    }

    public void setClinic_name(String clinic_name) {
        this.clinic_name = clinic_name;
    }

    public int getClinic_id() {
        return clinic_id;
    }

    public void setClinic_id(int clinic_id) {
        this.clinic_id = clinic_id;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getH_estimate() {
        return h_estimate;
    }

    public void setH_estimate(String h_estimate) {
        this.h_estimate = h_estimate;
    }

    public String getPlan_nutrition() {
        return plan_nutrition;
    }

    public void setPlan_nutrition(String plan_nutrition) {
        this.plan_nutrition = plan_nutrition;
    }

    public String getPlan_sports() {
        return plan_sports;
    }

    public void setPlan_sports(String plan_sports) {
        this.plan_sports = plan_sports;
    }
}
