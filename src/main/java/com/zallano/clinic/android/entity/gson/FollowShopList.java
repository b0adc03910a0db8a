package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;

/**
 * Typed list of the clinics that have served the user (GET_SHOP_SERVER_LIST).
 */
public class FollowShopList extends ArrayList<FollowShopList.FollowShopEntity> {

    /**
     * clinic_id is an int, as in FollowClinic, so the two can be compared directly.
     */
    public static class FollowShopEntity {
        private int clinic_id;
        private String name;

        public void setClinic_id(int clinic_id) {
            this.clinic_id = clinic_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getClinic_id() {
            return clinic_id;
        }

        public String getName() {
            return name;
        }
    }
}
