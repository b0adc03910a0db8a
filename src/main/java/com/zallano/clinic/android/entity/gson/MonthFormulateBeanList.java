/*
 * A list of package offers, each with an id, a name, content text and a price.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;

public class MonthFormulateBeanList extends ArrayList<MonthFormulateBeanList.MonthFormulateBean> {

    public class MonthFormulateBean{

        public int package_id;
        public String name;
        public String content;
        /**
         * price is a float, so decimal amounts such as 0.1 are stored only approximately.
         */
        public float price;

        @Override
        public String toString() {
            return "MonthFormulateBean{" +
                    "package_id=" + package_id +
                    ", name='" + name + '\'' +
                    ", content='" + content + '\'' +
                    ", price=" + price +
                    '}';
        }
    }
}
