package com.zallano.clinic.android.entity.gson;

/**
 * One scrolling headline of the clinic tab (GET_FIRST_TITLE).
 */
public class ClinicFirstTitleBean {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
