/*
 * Holds the parsed reply for the booking order list: an optional doc part and a governor list.
 * OrderListActivity uses doc to fill the private doctor and health representative block, and turns
 * each governor element into one list row. Every class here is Serializable and has only getters
 * and setters with no checks. Any object field can be null, so callers test each level before use.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *     desc   : 预约订单
 * </pre>
 */
public class OrderListItenBean implements Serializable {
    /**
     * May be null; the screen then hides the doctor block.
     */
    private DocBean doc;
    /**
     * The screen treats null and empty alike: it hides the list title and adds no rows.
     */
    private List<GovernorBean> governor;

    public OrderListItenBean.DocBean getDoc() {
        return doc;
    }

    public void setDoc(OrderListItenBean.DocBean doc) {
        this.doc = doc;
    }

    public List<GovernorBean> getGovernor() {
        return governor;
    }

    public void setGovernor(List<GovernorBean> governor) {
        this.governor = governor;
    }

    /**
     * Serializable like the outer class, so Java serialization of a non-null doc succeeds.
     */
    public static class DocBean implements Serializable {
        /**
         * A non-empty bespeak_start_time here counts as a booking for this month on the screen,
         * and its order_key opens the detail screen.
         */
        private BaseInfoBean baseInfo;
        /**
         * Doctor entry; the screen shows its user_name and loads its source_image_url for the
         * doctor half of the block.
         */
        private DocInfoBean docInfo;
        /**
         * Representative entry; it is read the same way as the doctor entry, for the other half of
         * the block.
         */
        private HealthInfoBean healthInfo;

        public BaseInfoBean getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfoBean baseInfo) {
            this.baseInfo = baseInfo;
        }

        public DocInfoBean getDocInfo() {
            return docInfo;
        }

        public void setDocInfo(DocInfoBean docInfo) {
            this.docInfo = docInfo;
        }

        public HealthInfoBean getHealthInfo() {
            return healthInfo;
        }

        public void setHealthInfo(HealthInfoBean healthInfo) {
            this.healthInfo = healthInfo;
        }

        /**
         * The private doctor's booking: order key, user id, and start and end times as strings
         * that the screen passes to DateTimeUtils.
         */
        public static class BaseInfoBean implements Serializable {
            private String order_key;
            /**
             * A primitive int, so it reads 0 until set.
             */
            private int user_id;
            private String bespeak_start_time;
            private String bespeak_end_time;

            public String getOrder_key() {
                return order_key;
            }

            public void setOrder_key(String order_key) {
                this.order_key = order_key;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getBespeak_start_time() {
                return bespeak_start_time;
            }

            public void setBespeak_start_time(String bespeak_start_time) {
                this.bespeak_start_time = bespeak_start_time;
            }

            public String getBespeak_end_time() {
                return bespeak_end_time;
            }

            public void setBespeak_end_time(String bespeak_end_time) {
                this.bespeak_end_time = bespeak_end_time;
            }
        }

        /**
         * Person shown in the doctor half. thumbnail_image_url is carried, but the screen loads
         * only source_image_url.
         */
        public static class DocInfoBean implements Serializable {
            private int user_id;
            private String user_name;
            private String thumbnail_image_url;
            private String source_image_url;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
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

            public String getSource_image_url() {
                return source_image_url;
            }

            public void setSource_image_url(String source_image_url) {
                this.source_image_url = source_image_url;
            }
        }

        /**
         * Has the same fields as DocInfoBean but is a separate type. The screen reads its
         * user_name and source_image_url for the representative half.
         */
        public static class HealthInfoBean implements Serializable {
            private int user_id;
            private String user_name;
            private String thumbnail_image_url;
            private String source_image_url;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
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

            public String getSource_image_url() {
                return source_image_url;
            }

            public void setSource_image_url(String source_image_url) {
                this.source_image_url = source_image_url;
            }
        }
    }

    /**
     * One list row in a single flat object: the booking fields of BaseInfoBean together with the
     * person fields of DocInfoBean.
     */
    public static class GovernorBean implements Serializable {
        /**
         * Sent as ORDER_ID to the detail screen when the row's button is tapped.
         */
        private String order_key;
        private int user_id;
        /**
         * Both times pass through DateTimeUtils when a row is bound. The start time gives the date
         * and the first clock time, and the end time gives the second clock time.
         */
        private String bespeak_start_time;
        private String bespeak_end_time;
        private String user_name;
        private String thumbnail_image_url;
        private String source_image_url;

        public String getOrder_key() {
            return order_key;
        }

        public void setOrder_key(String order_key) {
            this.order_key = order_key;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getBespeak_start_time() {
            return bespeak_start_time;
        }

        public void setBespeak_start_time(String bespeak_start_time) {
            this.bespeak_start_time = bespeak_start_time;
        }

        public String getBespeak_end_time() {
            return bespeak_end_time;
        }

        public void setBespeak_end_time(String bespeak_end_time) {
            this.bespeak_end_time = bespeak_end_time;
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

        public String getSource_image_url() {
            return source_image_url;
        }

        public void setSource_image_url(String source_image_url) {
            this.source_image_url = source_image_url;
        }
    }
}
