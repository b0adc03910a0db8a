/*
 * Holds one health report: clinic name, creation date, plan text, risk projects and an order
 * number, plus a list of typed items and a list of the staff behind it. toString prints every
 * field, including both lists.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.List;

public class HealthBean {

    public String clinicName;
    public String createDate;
    public String plan;
    public String riskProjects;
    public String orderNumber;
    public List<TypeEntity> type;
    public List<BaseInfoEntity> baseInfo;

    @Override
    public String toString() {
        return "HealthBean{" +
                "clinicName='" + clinicName + '\'' +
                ", createDate='" + createDate + '\'' +
                ", plan='" + plan + '\'' +
                ", riskProjects='" + riskProjects + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", type=" + type +
                ", baseInfo=" + baseInfo +
                '}';
    }

    /**
     * One typed item: an order_key, a display name and an int type.
     */
    public static class TypeEntity {
        /**
         * name : 运动
         * type : 1
         */

        public String order_key;
        public String name;
        public int type;

        @Override
        public String toString() {
            return "TypeEntity{" +
                    "order_key='" + order_key + '\'' +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * One staff line: an int type, a name, an image version and a thumbnail URL.
     */
    public static class BaseInfoEntity {
        /**
         * type : 1
         * user_name : 代表1
         * image_ver : 0
         * thumbnail_image_url :
         */

        public int type;
        public String user_name;
        public int image_ver;
        public String thumbnail_image_url;

        @Override
        public String toString() {
            return "BaseInfoEntity{" +
                    "type=" + type +
                    ", user_name='" + user_name + '\'' +
                    ", image_ver=" + image_ver +
                    ", thumbnail_image_url='" + thumbnail_image_url + '\'' +
                    '}';
        }
    }
}
