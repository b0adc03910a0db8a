/*
 * Records one user's base-info and image version numbers on the client and server, plus a last
 * update time. All fields except user_id start at -1.
 */
package com.zallano.clinic.android.entity;

import java.io.Serializable;

public class PersonalVersion implements Serializable {
	private static final long serialVersionUID = 2790575873233453676L;

	public long user_id;// 用户ID

	public int client_base_ver = -1; // 基础信息版本号

	public int server_base_ver = -1;

	public int client_image_ver = -1;// 用户图片版本号

	public int server_image_ver = -1; // 用户图片版本号

	public long lastSycTime = -1; // 用户最后更新时间

	@Override
	public String toString() {
		return "PersonalVersion{" + "user_id=" + user_id + ", client_base_ver=" + client_base_ver + ", server_base_ver=" + server_base_ver
				+ ", client_image_ver=" + client_image_ver + ", server_image_ver=" + server_image_ver + ", lastSycTime=" + lastSycTime + '}';
	}
}
