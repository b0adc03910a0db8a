package com.zallano.clinic.android.ui.cperson.entity;

/**
 * A copy of one service record (OrderServer.RecordsEntity) as one row of the in-service list,
 * plus the moment the row stands for, which the list is sorted by.
 */
public class CopyRecorder extends OrderServer.RecordsEntity {
    /**
     * Seconds, like start_time and end_time.
     */
    private long time;

    /**
     * The list is sorted by this value, so it must be in the records' seconds, not milliseconds.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
