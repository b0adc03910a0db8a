/*
 * Holds three independent nested records in one object: a doctor record, an adviser record and a
 * shop-manager record. None of the classes here has any logic; each getter returns the stored
 * reference or value unchanged, with no copying or checks. A new instance has all three nested
 * references null, so callers must null-check each part separately before reading its fields.
 */
package com.zallano.clinic.android.ui.twprivatedoc.bean;

public class BindCrewBean {

    /**
     * Stays null until setDocInfo is called, and the setter also accepts null, so having
     * healthInfo or shopManager set says nothing about this one.
     */
    private DocInfoEntity docInfo;
    private HealthInfoEntity healthInfo;
    private ShopManagerEntity shopManager;

    /**
     * Returns the same DocInfoEntity instance that was stored, so changes a caller makes to it are
     * seen through this bean too.
     */
    public DocInfoEntity getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DocInfoEntity docInfo) {
        this.docInfo = docInfo;
    }

    public HealthInfoEntity getHealthInfo() {
        return healthInfo;
    }

    public void setHealthInfo(HealthInfoEntity healthInfo) {
        this.healthInfo = healthInfo;
    }

    public ShopManagerEntity getShopManager() {
        return shopManager;
    }

    public void setShopManager(ShopManagerEntity shopManager) {
        this.shopManager = shopManager;
    }

    /**
     * Doctor record with an int id, a name, two image URL strings, a hospital string, two further
     * int ids and a skills string; any int field left unset reads as 0 and any String as null.
     */
    public static class DocInfoEntity {

        private int doc_id;
        private String doc_name;
        /**
         * The thumbnail and source image URLs are stored separately and never derived from each
         * other, so either one can be null while the other is set.
         */
        private String thumbnail_image_url;
        private String source_image_url;
        private String hospital;
        /**
         * recollection_id and duty_id are plain ints with no range check, so 0 cannot be told
         * apart from "never set".
         */
        private int recollection_id;
        private int duty_id;
        /**
         * Skills is kept as one String; no splitting or parsing is done here.
         */
        private String skills;

        public int getDoc_id() {
            return doc_id;
        }

        public void setDoc_id(int doc_id) {
            this.doc_id = doc_id;
        }

        public String getDoc_name() {
            return doc_name;
        }

        public void setDoc_name(String doc_name) {
            this.doc_name = doc_name;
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

        public String getSkills() {
            return skills;
        }

        public void setSkills(String skills) {
            this.skills = skills;
        }
    }

    /**
     * Adviser record holding an int id, a name and the same pair of image URL strings as the other
     * nested records.
     */
    public static class HealthInfoEntity {

        /**
         * This id is an int, while PridocMonthServiceBean keeps adviser_id as a long, so copying
         * that value into this field needs an explicit cast that can truncate large values.
         */
        private int adviser_id;
        private String adviser_name;
        private String thumbnail_image_url;
        private String source_image_url;

        public int getAdviser_id() {
            return adviser_id;
        }

        public void setAdviser_id(int adviser_id) {
            this.adviser_id = adviser_id;
        }

        public String getAdviser_name() {
            return adviser_name;
        }

        public void setAdviser_name(String adviser_name) {
            this.adviser_name = adviser_name;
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
    }

    /**
     * Shop-manager record: an int employee id, a power string, a user name and the two image URL
     * strings.
     */
    public static class ShopManagerEntity {

        private int employee_id;
        /**
         * Employee power is held as free text, and nothing in this class limits what values it may
         * take.
         */
        private String employee_power;
        private String user_name;
        private String thumbnail_image_url;
        private String source_image_url;

        public int getEmployee_id() {
            return employee_id;
        }

        public void setEmployee_id(int employee_id) {
            this.employee_id = employee_id;
        }

        public String getEmployee_power() {
            return employee_power;
        }

        public void setEmployee_power(String employee_power) {
            this.employee_power = employee_power;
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
    }
}
