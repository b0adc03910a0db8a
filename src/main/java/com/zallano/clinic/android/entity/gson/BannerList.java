package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;

/**
 * Typed list so the campaign array of GET_ADVERTISING_CAMPAIGN is read straight into BannerBean
 * items.
 */
public class BannerList extends ArrayList<BannerList.BannerBean> {

    /**
     * One banner or campaign: its title, the image shown, and the page opened on a tap. real_url
     * may be empty, and then the item opens nothing.
     */
    public static class BannerBean {
        private String name;
        private String logo_url;
        private String real_url;

        public void setName(String name) {
            this.name = name;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public void setReal_url(String real_url) {
            this.real_url = real_url;
        }

        public String getName() {
            return name;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public String getReal_url() {
            return real_url;
        }
    }
}
