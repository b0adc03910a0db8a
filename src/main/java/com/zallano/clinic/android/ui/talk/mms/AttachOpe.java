/*
 * Plain holder pairing an integer type with tip text and a drawable resource id.
 */
package com.zallano.clinic.android.ui.talk.mms;

public class AttachOpe {
	public int type;
	public String tip;
	public int drawableId;
}
