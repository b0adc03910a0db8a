/*
 * A list of FollowMeddleEntity records; each ties a user id to an adviser id and holds text
 * content, a creation date string, and a user name and thumbnail URL.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;

public class FollowMeddleList extends ArrayList<FollowMeddleList.FollowMeddleEntity>{

    /**
     * Declared static, so entries can be created without an enclosing list, unlike
     * HistoryBeanList.HistoryBean, which is an inner class.
     */
    public static class FollowMeddleEntity {
        private int user_id;
        private int adviser_id;
        private String content;
        /**
         * createDate is stored as text exactly as set; no date parsing happens here.
         */
        private String createDate;
        private String user_name;
        private String thumbnail_image_url;

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setAdviser_id(int adviser_id) {
            this.adviser_id = adviser_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getAdviser_id() {
            return adviser_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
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
    }
}
