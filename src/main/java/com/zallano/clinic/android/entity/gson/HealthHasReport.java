/*
 * Wraps a single int, report, with no further meaning defined here.
 */
package com.zallano.clinic.android.entity.gson;

public class HealthHasReport {
    public int report;
}
