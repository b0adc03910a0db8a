/*
 * One staff entry in a followed clinic's role list: a numeric type, a user id, a name, a number
 * and a thumbnail URL.
 */
package com.zallano.clinic.android.entity.gson;

public class FollowClinicEntity {

    /**
     * type is a plain int whose values are not defined in this class.
     */
    private int type;
    /**
     * user_id is an int, so ids above Integer.MAX_VALUE do not fit.
     */
    private int user_id;
    private String user_name;
    private int number;

    public String getThumbnail_image_url() {
        return thumbnail_image_url;
    }

    public void setThumbnail_image_url(String thumbnail_image_url) {
        this.thumbnail_image_url = thumbnail_image_url;
    }

    private String thumbnail_image_url;

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getNumber() {
        return number;
    }
    
    
}
