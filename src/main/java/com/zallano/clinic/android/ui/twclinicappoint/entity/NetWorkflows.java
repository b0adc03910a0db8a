/*
 * Models a list of dates, each carrying its own time slots and whether each slot is booked.
 * NetWorkflows is itself the ArrayList of NetWorkflow entries, so one object holds the whole
 * schedule. Field names keep the snake_case form, with plain getters and setters.
 */
package com.zallano.clinic.android.ui.twclinicappoint.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络时间列表
 */
public class NetWorkflows extends ArrayList<NetWorkflows.NetWorkflow> {

    /**
     * One date and its slots; workflow_list stays null until it is set.
     */
    public static class NetWorkflow {
        private String date;
        private List<WorkflowListEntity> workflow_list;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<WorkflowListEntity> getWorkflow_list() {
            return workflow_list;
        }

        public void setWorkflow_list(List<WorkflowListEntity> workflow_list) {
            this.workflow_list = workflow_list;
        }

        /**
         * One time slot on the enclosing date, marked booked or not by is_booking.
         */
        public static class WorkflowListEntity {
            private String time_partial;
            /**
             * Defaults to false when never set, so a slot reads as not booked unless marked.
             */
            private boolean is_booking;

            public String getTime_partial() {
                return time_partial;
            }

            public void setTime_partial(String time_partial) {
                this.time_partial = time_partial;
            }

            public boolean isIs_booking() {
                return is_booking;
            }

            public void setIs_booking(boolean is_booking) {
                this.is_booking = is_booking;
            }
        }
    }
}
