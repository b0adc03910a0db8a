/*
 * Defines the talk_members table as constants: one row per member uid of a talk, scoped by
 * reg_uid.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类
 *
 * 会话成员列表
 */
public interface TalkMembersColumns {

	String TABLE_NAME = "talk_members";

	//序号
	int INDEX_TALK_ID = 0;
	int INDEX_REG_UID = 1;
	int INDEX_UID = 2;
	int INDEX_EXCOL_1 = 3;
	int INDEX_EXCOL_2 = 4;
	int INDEX_EXCOL_3 = 5;

	//数据库列名
	String TALK_ID = "talk_id";
	String REG_UID = "reg_uid";
	String UID = "uid";
	String EXCOL_1 = "excol_1";
	String EXCOL_2 = "excol_2";
	String EXCOL_3 = "excol_3";
	
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * The three-column key lets a uid appear once per talk_id and reg_uid; all three are NOT NULL,
	 * while the excol columns are nullable TEXT.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ TALK_ID + " TEXT NOT NULL,"
			+ REG_UID + " INTEGER NOT NULL,"
			+ UID + " INTEGER NOT NULL,"
			+ EXCOL_1 + " TEXT,"
			+ EXCOL_2 + " TEXT,"
			+ EXCOL_3 + " TEXT,"
			+ "PRIMARY KEY("+TALK_ID+","+REG_UID+","+UID+")"
			+ ");";
}
