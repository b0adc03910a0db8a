/*
 * Holds one clinic and the technicians who can be booked there. It has an int id, a name, address,
 * phone and logo URL, and a whole-metre distance. Every field is private with a plain getter and
 * setter pair and no checks. TechniciansEntity stores each technician's long id, name and two
 * avatar URLs. Unset object fields stay null and unset numbers stay 0.
 */
package com.zallano.clinic.android.ui.twclinicappoint.entity;

import java.util.List;

/**
 * 确认门店：the clinic CONFIRM_STORE picks for the user (the one asked for, else the nearest), with
 * the technicians who can be booked there.
 */
public class NetConfirmStore {

    /** 诊所id */
    private int id;

    /** 诊所名字 */
    private String name;

    /** 诊所地址 */
    private String address;

    /** 诊所电话 */
    private String phone;

    /** 诊所图标 */
    private String logo_url;

    /** 距离，整数米 */
    private int distance;

    /** 督脉正阳师 */
    private List<TechniciansEntity> technicians;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    /**
     * An int, unlike the String distance that ClinicListAdapter formats, so it must be converted
     * before it can use that path.
     */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * The list itself is returned, not a copy. It is null until it is set, so check before
     * iterating.
     */
    public List<TechniciansEntity> getTechnicians() {
        return technicians;
    }

    public void setTechnicians(List<TechniciansEntity> technicians) {
        this.technicians = technicians;
    }

    /**
     * A technician: user id, name, and the avatar in thumbnail and full size.
     */
    public static class TechniciansEntity {
        /**
         * A long, while the clinic id above is an int.
         */
        private long id;
        private String name;
        /**
         * The small avatar URL for lists; avatar below holds the full-size one.
         */
        private String thumbnail_avatar;
        private String avatar;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumbnail_avatar() {
            return thumbnail_avatar;
        }

        public void setThumbnail_avatar(String thumbnail_avatar) {
            this.thumbnail_avatar = thumbnail_avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
