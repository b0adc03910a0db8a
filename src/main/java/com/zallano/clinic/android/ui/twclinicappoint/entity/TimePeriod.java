/*
 * Serializable holder for one time period on a date, with an int state and three named state
 * codes, 1 to 3.
 */
package com.zallano.clinic.android.ui.twclinicappoint.entity;

import java.io.Serializable;

public class TimePeriod implements Serializable {
    public static final int STATE_OK = 1;
    public static final int STATE_ME = 2;
    public static final int STATE_OTHER = 3;
    public String date;
    public String periodStr;
    public int state;
}
