/*
 * Defines the talk_msgs table as constants; it extends BaseColumns to take the _ID column name,
 * which becomes the first column and the row key. The INDEX_ values give each column's position in
 * SQL_TABLE_CREATE, starting with 0 for _ID, and match a cursor only when all columns are selected
 * in that order.
 */
package com.zallano.clinic.android.db.table;

import android.provider.BaseColumns;

/**
 * 数据库管理类
 *
 * 聊天消息表
 */
public interface TalkMsgsColumns extends BaseColumns { // BaseColumns 自带了_ID字段
	String TABLE_NAME = "talk_msgs";

	//序号
	int INDEX_ID = 0;
	/**
	 * Positions run from 0 to 22, one for each of the 23 columns, so a new column needs its
	 * position here and its definition at the same place in SQL_TABLE_CREATE.
	 */
	int INDEX_MSG_SERIAL_NUM = 1;
	int INDEX_TALK_ID = 2;
	int INDEX_REG_UID = 3;
	int INDEX_SENDER_UID = 4;
	int INDEX_MIME = 5;
	int INDEX_TYPE = 6;
	int INDEX_DIRECTION = 7;
	int INDEX_STATUS = 8;
	int INDEX_CONTENT = 9;
	int INDEX_FILE_NAME = 10;
	int INDEX_FILE_SIZE = 11;
	int INDEX_DURATION = 12;
	int INDEX_THUMBNAIL_PATH = 13;
	int INDEX_FILE_PATH = 14;
	int INDEX_MSG_TIME = 15;
	int INDEX_CREATE_TIME = 16;
	int INDEX_READ_STATUS = 17;
	int INDEX_EXCOL_1 = 18;
	int INDEX_EXCOL_2 = 19;
	int INDEX_EXCOL_3 = 20;
	int INDEX_EXCOL_4 = 21;
	int INDEX_EXCOL_5 = 22;

	//数据库列名
	String MSG_SERIAL_NUM = "msg_serial_num";
	String TALK_ID = "talk_id";
	String REG_UID = "reg_uid";
	String SENDER_UID = "sender_uid";
	String MIME = "mime";
	String TYPE = "type";
	String DIRECTION = "direction";
	String STATUS = "status";
	String CONTENT = "content";
	String FILE_NAME = "file_name";
	String FILE_SIZE = "file_size";
	String DURATION = "duration";
	String THUMBNAIL_PATH = "thumbnail_path";
	String FILE_PATH = "file_path";
	String MSG_TIME = "msg_time";
	String CREATE_TIME = "create_time";
	String READ_STATUS = "read_status";
	String EXCOL_1 = "excol_1";
	String EXCOL_2 = "excol_2";
	String EXCOL_3 = "excol_3";
	String EXCOL_4 = "excol_4";
	String EXCOL_5 = "excol_5";


	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * _ID as INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert without it gets a fresh
	 * number; msg_serial_num is UNIQUE, yet SQLite lets several rows hold NULL there, and
	 * msg_time, create_time and read_status start at 0.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " INTEGER PRIMARY KEY,"
			+ MSG_SERIAL_NUM + " TEXT UNIQUE,"
			+ TALK_ID + " TEXT NOT NULL,"
			+ REG_UID + " INTEGER NOT NULL,"
			+ SENDER_UID + " INTEGER NOT NULL,"
			+ MIME + " TEXT,"
			+ TYPE + " INTEGER,"
			+ DIRECTION + " INTEGER,"
			+ STATUS + " INTEGER,"
			+ CONTENT + " TEXT,"
			+ FILE_NAME + " TEXT,"
			+ FILE_SIZE + " INTEGER,"
			+ DURATION + " INTEGER,"
			+ THUMBNAIL_PATH + " TEXT,"
			+ FILE_PATH + " TEXT,"
			+ MSG_TIME + " INTEGER DEFAULT 0,"
			+ CREATE_TIME + " INTEGER DEFAULT 0,"
			+ READ_STATUS + " INTEGER DEFAULT 0,"
			+ EXCOL_1 + " TEXT,"
			+ EXCOL_2 + " TEXT,"
			+ EXCOL_3 + " TEXT,"
			+ EXCOL_4 + " TEXT,"
			+ EXCOL_5 + " TEXT"
			+ ");";
}
