/*
 * A list of dated HistoryBean entries, each holding that date's services with a clinic name, an
 * order number and a service name.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;
import java.util.List;

public class HistoryBeanList extends ArrayList<HistoryBeanList.HistoryBean> {

    /**
     * A non-static inner class: each instance keeps a reference to an enclosing HistoryBeanList
     * and is built with list.new HistoryBean().
     */
    public class HistoryBean{

        public String date;
        public List<ServersEntity> servers;

        @Override
        public String toString() {
            return "HistoryBean{" +
                    "date='" + date + '\'' +
                    ", servers=" + servers +
                    '}';
        }

        public class ServersEntity{

            public String clinic_name;
            public String orderNumber;
            public String name;

            @Override
            public String toString() {
                return "ServersEntity{" +
                        "clinic_name='" + clinic_name + '\'' +
                        ", orderNumber='" + orderNumber + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }
    }
}
