/*
 * Describes an order for a package: package name, content, date text, and the packageinfo list of
 * included services, each with ids, a count, a name and an image URL.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.List;

public class MonthCurrentOrderBean {

    public String package_name;
    public String content;
    public String date;
    /**
     * packageinfo stays null until filled, and toString then prints it as null.
     */
    public List<PackageinfoEntity> packageinfo;

    @Override
    public String toString() {
        return "MonthCurrentOrderBean{" +
                "package_name='" + package_name + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                ", packageinfo=" + packageinfo +
                '}';
    }

    public static class PackageinfoEntity {

        public int package_id;
        public int service_id;
        /**
         * nums is an int count kept per service; nothing here totals it.
         */
        public int nums;
        public String name;
        public String inner_image_url;

        @Override
        public String toString() {
            return "PackageinfoEntity{" +
                    "package_id=" + package_id +
                    ", service_id=" + service_id +
                    ", nums=" + nums +
                    ", name='" + name + '\'' +
                    ", image_url='" + inner_image_url + '\'' +
                    '}';
        }
    }
}
