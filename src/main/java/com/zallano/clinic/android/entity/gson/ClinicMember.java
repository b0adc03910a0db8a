/*
 * Pairs a clinic id, kept as a String, with an int is_member flag.
 */
package com.zallano.clinic.android.entity.gson;

public class ClinicMember {
    public String clinic_id;
    public int is_member;
}
