/*
 * Friend-request notice for one user, with type, status, texts and an optional profile. It is
 * indexed by uid through Indexable, and its time is always 0.
 */
package com.zallano.clinic.android.entity;

public class FriendNotify implements Indexable {

	public long uid = -1;
	public int type = -1;// 1,医师;2,非医师
	public int status = -1;// -1,未知;0,等待对方处理;1,确认添加;2,等待和你添加
	public String sysName;// 通知消息，如添加对方到朋友圈成功！
	public String content;// 朋友圈申请描述

	public PersonalInfo personObj;

	public String getDisplayName() {
		// Falls back to the uid as text when no profile is attached, for example uid 1024 shows as
		// "1024".
		return personObj != null ? personObj.getName() : String.valueOf(this.uid);
	}

	@Override
	public String getKey() {
		return String.valueOf(this.uid);
	}

	@Override
	public long getTime() {
		return 0;
	}

}
