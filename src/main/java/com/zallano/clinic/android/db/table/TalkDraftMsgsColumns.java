/*
 * Defines the talk_draft_msgs table as constants, holding one content row per talk_id and reg_uid
 * pair.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类
 *
 * 草稿
 */
public interface TalkDraftMsgsColumns {

	String TABLE_NAME = "talk_draft_msgs";

	//序号
	int INDEX_TALK_ID = 0;
	int INDEX_REG_UID = 1;
	int INDEX_CONTENT = 2;

	//数据库列名
	String TALK_ID = "talk_id";
	String REG_UID = "reg_uid";
	String CONTENT = "content";
	
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * A second draft row for the same talk_id and reg_uid conflicts with the key.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ TALK_ID + " TEXT NOT NULL,"
			+ REG_UID + " INTEGER,"
			+ CONTENT + " TEXT,"
			+ "PRIMARY KEY("+TALK_ID+","+REG_UID+")"
			+ ");";
}
