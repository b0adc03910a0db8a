/*
 * Defines the yixin_number_avatars table as constants, caching for each uid an avatar thumbnail as
 * raw bytes and a file path.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类<br>
 * 易信号头像缓存表
 */
public interface YiXinAvatarsColumns {

	/**
	 * 表名字
	 */
	static final String TABLE_NAME = "yixin_number_avatars";

	//序号
	static final int INDEX_UID = 0;
	/**
	 * static final is implied for any interface field, so writing it out changes nothing about how
	 * these constants behave.
	 */
	static final int INDEX_THUMBNAIL = 1;
	static final int INDEX_FILEPATH = 2;
	static final int INDEX_EXCOL_1 = 3;
	static final int INDEX_EXCOL_2 = 4;
	static final int INDEX_EXCOL_3 = 5;

	/**
	 * 用户ID 主键值
	 */
	static final String UID = "uid";

	//		用户头像缩略图
	static final String THUMBNAIL = "thumbnail";

	//用户头像路径
	static final String FILEPATH = "filepath";
	
	static final String EXCOL_1 = "excol_1";
	static final String EXCOL_2 = "excol_2";
	static final String EXCOL_3 = "excol_3";
	
	/**
	 * 删除数据库表
	 */
	static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * thumbnail is a BLOB holding raw bytes, and uid as INTEGER PRIMARY KEY aliases the rowid,
	 * giving one row per user.
	 */
	static final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ UID + " INTEGER PRIMARY KEY,"
			+ THUMBNAIL + " BLOB,"
			+ FILEPATH + " TEXT,"
			+ EXCOL_1 + " TEXT,"
			+ EXCOL_2 + " TEXT,"
			+ EXCOL_3 + " TEXT"
			+ ");";

}
