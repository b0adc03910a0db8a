/*
 * Serializable holder pairing a date with its list of TimePeriod entries.
 */
package com.zallano.clinic.android.ui.twclinicappoint.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TimePeriodEntity implements Serializable {
    public String date;
    public ArrayList<TimePeriod> periodList;
}
