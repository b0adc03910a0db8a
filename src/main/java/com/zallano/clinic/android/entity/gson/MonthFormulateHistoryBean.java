/*
 * A list of history records, each with an order key, an int type, content, a history id, creation
 * date text and a package id.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;

public class MonthFormulateHistoryBean extends ArrayList<MonthFormulateHistoryBean.HistoryBean>  {
    public class HistoryBean{

        public String order_key;
        public int type;
        public String content;
        public int his_id;
        public String createDate;
        public int package_id;
    }
}
