/*
 * Named ArrayList subclass holding ClinicBean items, with no added members.
 */
package com.zallano.clinic.android.entity.gson;

import java.util.ArrayList;

public class ClinicBeanAry extends ArrayList<ClinicBean> {
	
}
