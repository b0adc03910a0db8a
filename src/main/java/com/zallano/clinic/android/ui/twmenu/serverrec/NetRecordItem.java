package com.zallano.clinic.android.ui.twmenu.serverrec;

import java.util.List;

/**
 * Reply of SERVICE_RECORD for one year: the server's current month and one entry per month that
 * has records. Months are "yyyy-MM" strings.
 */
public class NetRecordItem {

    private String month;
    private List<DataEntity> data;

    /**
     * Same zero-padded "yyyy-MM" form as the entries' dates, so text comparison orders them in
     * time.
     */
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Only months with records have an entry, so months can be skipped; find a month by its date,
     * not by index.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * One month: its date ("yyyy-MM"), its state (one of the SRecordItem.STATE_ codes) and the
     * number of services in it.
     */
    public static class DataEntity {

        private String date;
        private int flag;
        private int count;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
