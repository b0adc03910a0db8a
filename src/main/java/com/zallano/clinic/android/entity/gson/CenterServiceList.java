package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;

/**
 * Typed list for the centre services of GET_CENTER_SEVICE, shown four to a page on the main
 * screen.
 */
public class CenterServiceList extends ArrayList<CenterServiceList.CenterServiceBean> {

    /**
     * One service entry: its label, its icon, and the web page it opens. An empty content_url
     * makes the entry do nothing when tapped.
     */
    public static class CenterServiceBean {
        private String name;
        private String image_url;
        private String content_url;

        public void setName(String name) {
            this.name = name;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setContent_url(String content_url) {
            this.content_url = content_url;
        }

        public String getName() {
            return name;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getContent_url() {
            return content_url;
        }
    }
}
