/*
 * Defines the talk_info table as constants, with one row per talk_id for each reg_uid, giving the
 * column names, the cursor positions that follow the column order in SQL_TABLE_CREATE, and the
 * statements that drop and create the table.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类
 *
 * 会话表
 */
public interface TalkColumns {

	String TABLE_NAME = "talk_info";

	//序号
	int INDEX_TALK_ID = 0;
	int INDEX_REG_UID = 1;
	int INDEX_CREATER_UID = 2;
	/**
	 * These positions are named TALK_INFO_NAME and TALK_INFO_TYPE while the matching column
	 * constants are TALK_NAME and TALK_TYPE; both pairs refer to the fourth and fifth columns.
	 */
	int INDEX_TALK_INFO_NAME = 3;
	int INDEX_TALK_INFO_TYPE = 4;
	int INDEX_IS_REMIND = 5;
	int INDEX_LAST_MSG_ID = 6;
	int INDEX_LAST_MSG_TIME = 7;
	int INDEX_MAX_MEMBERS_CNT = 8;
	int INDEX_CREATE_TIME = 9;
	int INDEX_LAST_SYNC_TIME = 10;
	int INDEX_EXCOL_1 = 11;
	int INDEX_EXCOL_2 = 12;
	int INDEX_EXCOL_3 = 13;
	int INDEX_EXCOL_4 = 14;
	int INDEX_EXCOL_5 = 15;

	//数据库列名
	String TALK_ID = "talk_id";
	String REG_UID = "reg_uid";
	String CREATER_UID = "creater_uid";
	String TALK_NAME = "talk_name";
	String TALK_TYPE = "talk_type";

	// 是否消息提醒
	String IS_REMIND = "is_remind";
	String LAST_MSG_ID = "last_msg_id";
	String LAST_MSG_TIME = "last_msg_time";
	String MAX_MEMBERS_CNT = "max_members_cnt";
	String CREATE_TIME = "create_time";
	String LAST_SYNC_TIME = "last_sync_time";
	String EXCOL_1 = "excol_1";
	String EXCOL_2 = "excol_2";
	String EXCOL_3 = "excol_3";
	String EXCOL_4 = "excol_4";
	String EXCOL_5 = "excol_5";

	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * talk_id, reg_uid and creater_uid reject NULL, while talk_type and is_remind both default to
	 * 1 when an insert omits them.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ TALK_ID + " TEXT NOT NULL,"
			+ REG_UID + " INTEGER NOT NULL,"
			+ CREATER_UID + " INTEGER NOT NULL,"
			+ TALK_NAME + " TEXT,"
			+ TALK_TYPE + " INTEGER DEFAULT 1,"
			+ IS_REMIND + " INTEGER DEFAULT 1,"
			+ LAST_MSG_ID + " INTEGER,"
			+ LAST_MSG_TIME + " INTEGER,"
			+ MAX_MEMBERS_CNT + " INTEGER,"
			+ CREATE_TIME  + " INTEGER,"
			+ LAST_SYNC_TIME + " INTEGER,"
			+ EXCOL_1 + " TEXT,"
			+ EXCOL_2 + " TEXT,"
			+ EXCOL_3 + " TEXT,"
			+ EXCOL_4 + " TEXT,"
			+ EXCOL_5 + " TEXT,"
			+ "PRIMARY KEY("+TALK_ID+","+REG_UID+")"
			+ ");";
}
