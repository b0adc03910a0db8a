/*
 * Defines the local_contacts table as constants: name, column names, column positions and the drop
 * and create SQL.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类
 *
 * 本地联系人
 */
public interface LocalContactsColumns {

	String TABLE_NAME = "local_contacts";

	//序号
	int INDEX_MOBILE = 0;
	int INDEX_FILTERED_MOBILE = 1;
	int INDEX_DISPLAY_NAME = 2;
	int INDEX_SORTKEY = 3;

	//数据库列名
	String MOBILE = "mobile";
	String FILTERED_MOBILE = "filtered_mobile";
	String DISPLAY_NAME = "display_name";
	String SORTKEY = "sortkey";
	
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * Every column is TEXT and no key is declared, so the same mobile number can be stored in
	 * several rows.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ MOBILE + " TEXT,"
			+ FILTERED_MOBILE + " TEXT,"
			+ DISPLAY_NAME + " TEXT,"
			+ SORTKEY + " TEXT"
			+ ");";
}
