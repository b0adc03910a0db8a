/*
 * Defines the friend_uids table as constants, one row per pair of reg_uid and friend_uid.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类
 *
 * 好友userid列表
 */
public interface FriendUidsColumns {

	String TABLE_NAME = "friend_uids";

	//序号
	int INDEX_REG_UID = 0;
	int INDEX_FRIEND_UID = 1;
	int INDEX_GROUP_TYPE = 2;

	//数据库列名
	String REG_UID = "reg_uid";
	String FRIEND_UID = "friend_uid";
	String GROUP_TYPE = "group_type";
	
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * group_type falls back to 1 when an insert omits it, and a repeated reg_uid and friend_uid
	 * pair violates the key.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ REG_UID + " INTEGER,"
			+ FRIEND_UID + " INTEGER,"
			+ GROUP_TYPE + " INTEGER DEFAULT 1,"
			+ "PRIMARY KEY("+REG_UID+","+FRIEND_UID+")"
			+ ");";
}
