/*
 * Gives a list of PersonalInfo its own ArrayList type, adding nothing.
 */
package com.zallano.clinic.android.entity;

import java.util.ArrayList;

public class PersonalInfoAry extends ArrayList<PersonalInfo> {

}
