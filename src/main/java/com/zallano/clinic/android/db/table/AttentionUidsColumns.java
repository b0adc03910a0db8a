/*
 * Defines the attention_uids table as constants: its name, the column names, their positions and
 * the SQL to drop and create it, with one row per pair of reg_uid and attention_uid.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类
 *
 * 关注用户表
 */
public interface AttentionUidsColumns {

	String TABLE_NAME = "attention_uids";

	//序号
	int INDEX_REG_UID = 0;
	int INDEX_ATTENTION_UID = 1;
	int INDEX_ATTENTION_CNT = 2;
	int INDEX_LAST_SYNC_TIME = 3;
	int INDEX_HAVA_NES_MAG = 4;
	int INDEX_LAST_SYNC_DISCUSS = 5;

	//数据库列名
	String REG_UID = "reg_uid";
	String ATTENTION_UID = "attention_uid";
	String ATTENTION_CNT = "attention_cnt";
	String LAST_SYNC_TIME = "last_sync_time";
	String HAVA_NES_MAG = "hava_new_msg";
	String LAST_SYNC_DISCUSS = "last_sync_discuss";
	
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * The composite key rejects a second row for the same reg_uid and attention_uid, and IF NOT
	 * EXISTS leaves an already existing table unchanged, so edits here reach a device only after
	 * SQL_TABLE_DROP runs first.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ REG_UID + " INTEGER,"
			+ ATTENTION_UID + " INTEGER,"
			+ ATTENTION_CNT + " INTEGER,"
			+ LAST_SYNC_TIME + " INTEGER,"
			+ HAVA_NES_MAG + " INTEGER,"
			+ LAST_SYNC_DISCUSS + " INTEGER,"
			+ "PRIMARY KEY("+REG_UID+","+ATTENTION_UID+")"
			+ ");";
	
}
