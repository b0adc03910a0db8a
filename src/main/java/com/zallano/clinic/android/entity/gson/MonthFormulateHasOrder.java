/*
 * Wraps one int field, custom, whose values are not defined here.
 */
package com.zallano.clinic.android.entity.gson;

public class MonthFormulateHasOrder {
    public int custom;
}
