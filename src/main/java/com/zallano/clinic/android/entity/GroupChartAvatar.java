package com.zallano.clinic.android.entity;

/**
 * One member's slot in a combined group avatar: where the member's bitmap is drawn and the size it
 * is scaled to, in pixels of the combined image.
 */
public class GroupChartAvatar {
	public float x;
	public float y;
	public float width;
	public float height;
}
