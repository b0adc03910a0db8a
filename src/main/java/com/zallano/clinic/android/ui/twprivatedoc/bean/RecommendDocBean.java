/*
 * Doctor record with the same eight field shapes as BindCrewBean.DocInfoEntity, except that the id
 * is called employee_id and the name user_name. No conversion between the two types exists here,
 * so code that moves data between them must map those two fields by hand. As in the other beans,
 * unset ints read as 0 and unset Strings as null.
 */
package com.zallano.clinic.android.ui.twprivatedoc.bean;

public class RecommendDocBean {

    private int employee_id;
    private String user_name;
    private String thumbnail_image_url;
    private String source_image_url;
    private String hospital;
    private int recollection_id;
    private int duty_id;
    private String skills;

    public int getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(int employee_id) {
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
