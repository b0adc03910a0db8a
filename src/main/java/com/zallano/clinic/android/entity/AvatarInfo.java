/*
 * Holds a user's avatar file path together with its thumbnail as raw bytes.
 */
package com.zallano.clinic.android.entity;

public class AvatarInfo {
	public long uid;
	public String dataPath;
	public byte[] thumbData;
}
