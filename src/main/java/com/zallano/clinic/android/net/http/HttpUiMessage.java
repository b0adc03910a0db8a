/*
 * Defines integer message types for HTTP-related UI events as a consecutive block, 10001 through
 * 10005, above a private base.
 */
package com.zallano.clinic.android.net.http;

public class HttpUiMessage {
	private static final int MSG_BASE = 10000;

	public static final int TYPE_UPDATE_DOWNLOAD_PROGRESS = MSG_BASE + 1;

	public static final int TYPE_DOWNLOAD_APK = MSG_BASE + 2;

	public static final int TYPE_CHECK_UPGRADE = MSG_BASE + 3;

	public static final int TYPE_NO_NETWORK = MSG_BASE + 4;

	public static final int TYPE_DOWNLOAD_PATCH = MSG_BASE + 5;
}
