/*
 * Holds a clinic's name and address and a DataBean of three team lists. Each list is made of
 * TeamListBean entries. Every class is a plain bag of private fields with getters and setters,
 * with no checks or defaults. Object fields stay null until set and numbers stay 0, so callers
 * must check data and each list before reading them.
 */
package com.zallano.clinic.android.ui.twprivatedoc.bean;

import java.util.List;

/**
 * A clinic's service team (GET_SERVICE_TEAM): the clinic name and address, and its members in
 * three lists of the same shape. Any list may be null when the reply omits it.
 */
public class ServiceTeamListBean {

    private String name;
    private String address;
    /**
     * Null until set; check it before calling getDoc, getHealth or getGovernor.
     */
    private DataBean data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * doc: private doctors; health: health representatives; governor: dumai technicians.
     */
    public static class DataBean {
        /**
         * Each getter returns its stored list itself, so edits through it change this bean.
         */
        private List<TeamListBean> doc;
        private List<TeamListBean> health;
        private List<TeamListBean> governor;

        public List<TeamListBean> getDoc() {
            return doc;
        }

        public void setDoc(List<TeamListBean> doc) {
            this.doc = doc;
        }

        public List<TeamListBean> getHealth() {
            return health;
        }

        public void setHealth(List<TeamListBean> health) {
            this.health = health;
        }

        public List<TeamListBean> getGovernor() {
            return governor;
        }

        public void setGovernor(List<TeamListBean> governor) {
            this.governor = governor;
        }
    }

    /**
     * One team member. flag 1 marks the user's own doctor or representative; employee_power
     * "1000" marks the clinic manager.
     */
    public static class TeamListBean {
        /**
         * A long, while recollection_id below is an int.
         */
        private long employee_id;
        private String user_name;
        private String thumbnail_image_url;
        private int recollection_id;
        /**
         * An int compared against 1; any other value, including the default 0, means not the
         * user's own.
         */
        private int flag;
        /**
         * A String, so test for the manager with equals("1000"), not == and not as a number.
         */
        private String employee_power;

        public long getEmployee_id() {
            return employee_id;
        }

        public void setEmployee_id(long employee_id) {
            this.employee_id = employee_id;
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

        public int getRecollection_id() {
            return recollection_id;
        }

        public void setRecollection_id(int recollection_id) {
            this.recollection_id = recollection_id;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getEmployee_power() {
            return employee_power;
        }

        public void setEmployee_power(String employee_power) {
            this.employee_power = employee_power;
        }
    }
}
