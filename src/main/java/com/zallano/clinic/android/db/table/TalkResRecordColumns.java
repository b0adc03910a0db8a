/*
 * Defines the talk_res_record table as constants, holding one count per resource path.
 */
package com.zallano.clinic.android.db.table;

public interface TalkResRecordColumns {

	String TABLE_NAME = "talk_res_record";

	// 序号
	int INDEX_RESOURCE_PATH = 0;
	int INDEX_COUNT = 1;

	//数据库列名
	String RESOURCE_PATH= "res_path";
	String COUNT = "count";
	
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * res_path is the key and may not be NULL; count defaults to 0 when an insert omits it.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ RESOURCE_PATH + " TEXT NOT NULL PRIMARY KEY,"
			+ COUNT + " TEXT NOT NULL DEFAULT 0"
			+ ");";
}
