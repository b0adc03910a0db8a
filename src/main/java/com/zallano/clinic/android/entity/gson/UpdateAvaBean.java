/*
 * Holds one thumbnail image URL behind a getter and setter; it stays null until set.
 */
package com.zallano.clinic.android.entity.gson;

public class UpdateAvaBean {
    private String thumbnail_image_url;
    public void setThumbnail_image_url(String thumbnail_image_url) {
        this.thumbnail_image_url = thumbnail_image_url;
    }

    public String getThumbnail_image_url() {
        return thumbnail_image_url;
    }
}
