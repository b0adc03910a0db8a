/*
 * Mutable holder tying a user id to profile data, counters, sync time and a decoded avatar.
 */
package com.zallano.clinic.android.entity;

import android.graphics.Bitmap;

public class AttentionInfo {

	public long uid;
	public PersonalInfo baseInfo;
	public int cnt;
	public int have_new_msg;
	public long lastSyncTime;
	public Bitmap avatar;

}
