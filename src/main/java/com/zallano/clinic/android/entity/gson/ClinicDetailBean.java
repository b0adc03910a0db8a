/*
 * Holds one clinic's details: coordinates as text, address parts, a contact phone, membership
 * quotas, the user's application state, and four staff or service lists, each modelled by a nested
 * class. Every type here implements Serializable, so a filled instance and its lists can go
 * through Java serialization as one graph. Most fields pair a setter with a getter, but phone, the
 * four membership numbers and partnership_status have only getters, so they change only when the
 * fields are written directly.
 */
package com.zallano.clinic.android.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, the JVM derives one from the class shape, so adding, removing
 * or retyping a field makes earlier serialized copies fail to load; the same holds for each nested
 * class.
 */
public class ClinicDetailBean implements Serializable {
    /**
     * The numeric clinic id is an int here, while ClinicMember keeps clinic_id as a String.
     */
    private int id;
    private String name;
    private String address;
    /**
     * Coordinates are kept as text, so a caller that needs numbers must parse them, for example
     * with Double.parseDouble, and handle null or malformed values.
     */
    private String longitude;
    private String latitude;
    private String logo_url;
    /**
     * area, province and city are separate strings, and nothing here builds a combined address
     * from them.
     */
    private String area;
    private String province;
    private String city;
    /**
     * The four lists stay null until set; each getter returns the stored list itself, so changes
     * made through it change this object.
     */
    private List<PhysiciansEntity> physicians;
    private List<TechniciansEntity> technicians;
    private List<RepresentativesEntity> representatives;
    private List<ServicesEntity> services;
    private String phone;
    /**
     * Partner members (member_ship_*) and founding members (member_create_*): the quota and the
     * number taken so far.
     */
    private int member_ship_limit;
    /**
     * The code stores each quota and its count side by side and computes nothing from them; a
     * caller that wants the gap subtracts now from limit, for example 10 minus 7 gives 3.
     */
    private int member_ship_now;
    private int member_create_limit;
    private int member_create_now;
    /**
     * The user's partner application for this clinic: 0 means it waits for review. -1, kept when
     * the key is absent, means no application.
     */
    private int partnership_status = -1;

    /**
     * Setters store the value as given, with no range or null checks.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhysicians(List<PhysiciansEntity> physicians) {
        this.physicians = physicians;
    }

    public void setTechnicians(List<TechniciansEntity> technicians) {
        this.technicians = technicians;
    }

    public void setRepresentatives(List<RepresentativesEntity> representatives) {
        this.representatives = representatives;
    }

    public void setServices(List<ServicesEntity> services) {
        this.services = services;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getArea() {
        return area;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public List<PhysiciansEntity> getPhysicians() {
        return physicians;
    }

    public List<TechniciansEntity> getTechnicians() {
        return technicians;
    }

    public List<RepresentativesEntity> getRepresentatives() {
        return representatives;
    }

    public List<ServicesEntity> getServices() {
        return services;
    }

    public String getPhone() {
        return phone;
    }

    public int getMember_ship_limit() {
        return member_ship_limit;
    }

    public int getMember_ship_now() {
        return member_ship_now;
    }

    public int getMember_create_limit() {
        return member_create_limit;
    }

    public int getMember_create_now() {
        return member_create_now;
    }

    public int getPartnership_status() {
        return partnership_status;
    }

    /**
     * A physician entry: it has the four employee fields of the other staff classes plus hospital,
     * skills, a duty id, a recollection id and a personal-doctor flag; the three staff classes
     * share no common base type.
     */
    public static class PhysiciansEntity implements Serializable{
        /**
         * employee_id is a long here, while FollowClinicEntity keeps user_id as an int.
         */
        private long employee_id;
        private String user_name;
        private String thumbnail_image_url;
        private String source_image_url;

        /**
         * The accessor keeps the field's own name, so callers use is_personal_doctor(); the flag
         * is false until set.
         */
        public boolean is_personal_doctor() {
            return is_personal_doctor;
        }

        public void setIs_personal_doctor(boolean is_personal_doctor) {
            this.is_personal_doctor = is_personal_doctor;
        }

        /**
         * recollection_id is text and duty_id is an int; neither is interpreted in this class.
         */
        private String recollection_id;
        private int duty_id;
        private String hospital;
        private String skills;
        private boolean is_personal_doctor;

        public void setEmployee_id(long employee_id) {
            this.employee_id = employee_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setThumbnail_image_url(String thumbnail_image_url) {
            this.thumbnail_image_url = thumbnail_image_url;
        }

        public void setSource_image_url(String source_image_url) {
            this.source_image_url = source_image_url;
        }

        public void setRecollection_id(String recollection_id) {
            this.recollection_id = recollection_id;
        }

        public void setDuty_id(int duty_id) {
            this.duty_id = duty_id;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public void setSkills(String skills) {
            this.skills = skills;
        }

        public long getEmployee_id() {
            return employee_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getThumbnail_image_url() {
            return thumbnail_image_url;
        }

        public String getSource_image_url() {
            return source_image_url;
        }

        public String getRecollection_id() {
            return recollection_id;
        }

        public int getDuty_id() {
            return duty_id;
        }

        public String getHospital() {
            return hospital;
        }

        public String getSkills() {
            return skills;
        }
    }

    /**
     * A technician entry with only the four employee fields; unlike the other two staff classes it
     * has no flag.
     */
    public static class TechniciansEntity implements Serializable{
        private long employee_id;
        private String user_name;
        private String thumbnail_image_url;
        private String source_image_url;

        public void setEmployee_id(long employee_id) {
            this.employee_id = employee_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setThumbnail_image_url(String thumbnail_image_url) {
            this.thumbnail_image_url = thumbnail_image_url;
        }

        public void setSource_image_url(String source_image_url) {
            this.source_image_url = source_image_url;
        }

        public long getEmployee_id() {
            return employee_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getThumbnail_image_url() {
            return thumbnail_image_url;
        }

        public String getSource_image_url() {
            return source_image_url;
        }
    }

    /**
     * A representative entry; is_health_adviser is false until set.
     */
    public static class RepresentativesEntity implements Serializable{
        private long employee_id;
        private String user_name;
        private String thumbnail_image_url;
        private String source_image_url;
        private boolean is_health_adviser;

        public void setEmployee_id(long employee_id) {
            this.employee_id = employee_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setThumbnail_image_url(String thumbnail_image_url) {
            this.thumbnail_image_url = thumbnail_image_url;
        }

        public void setSource_image_url(String source_image_url) {
            this.source_image_url = source_image_url;
        }

        public long getEmployee_id() {
            return employee_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getThumbnail_image_url() {
            return thumbnail_image_url;
        }

        public String getSource_image_url() {
            return source_image_url;
        }

        public boolean is_health_adviser() {
            return is_health_adviser;
        }

        public void setIs_health_adviser(boolean is_health_adviser) {
            this.is_health_adviser = is_health_adviser;
        }
    }

    /**
     * One service on offer; price is a boxed Double, so it may be null, and unboxing a null price
     * into a double throws NullPointerException.
     */
    public static class ServicesEntity implements Serializable{
        private int id;
        private Double price;
        private String name;
        /**
         * Two separate image URLs are kept, image_url and inner_image_url, each with its own
         * accessors.
         */
        private String image_url;

        public String getInner_image_url() {
            return inner_image_url;
        }

        public void setInner_image_url(String inner_image_url) {
            this.inner_image_url = inner_image_url;
        }

        private String inner_image_url;

        public void setId(int id) {
            this.id = id;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public int getId() {
            return id;
        }

        public Double getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
