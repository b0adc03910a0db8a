/*
 * An ArrayList of ClinicFirstTitleBean under its own class name, adding no members.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;

public class ClinicFirstTitleBeanList extends ArrayList<ClinicFirstTitleBean> {
}
