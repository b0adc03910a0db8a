/*
 * Defines the friends_notify table as constants: its name, column names, column positions and drop
 * and create SQL.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类
 *
 * 好友消息表
 */
public interface FriendsNotifyColumns {

	String TABLE_NAME = "friends_notify";

	//序号
	int INDEX_REG_UID = 0;
	int INDEX_FRIEND_UID = 1;
	int INDEX_TYPE = 2;
	int INDEX_STATUS = 3;
	int INDEX_CONTENT = 4;
	int INDEX_SYS_NAME = 5;
	int INDEX_READ_STATUS = 6;

	//数据库列名
	String REG_UID = "reg_uid";
	String FRIEND_UID = "friend_uid";
	String TYPE = "type";
	String STATUS = "status";
	String CONTENT = "content";
	String SYS_NAME = "sys_name";
	String READ_STATUS = "read_status";
	
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * The key spans reg_uid, friend_uid and type, so rows of type 1 and type 2 for the same pair
	 * coexist while a second type 1 row conflicts; read_status starts at 0 when omitted.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ REG_UID + " INTEGER,"
			+ FRIEND_UID + " INTEGER,"
			+ TYPE + " INTEGER,"
			+ STATUS + " INTEGER,"
			+ CONTENT + " TEXT,"
			+ SYS_NAME + " TEXT,"
			+ READ_STATUS + " INTEGER DEFAULT 0,"
			+ "PRIMARY KEY("+REG_UID+","+FRIEND_UID+","+TYPE+")"
			+ ");";
}
