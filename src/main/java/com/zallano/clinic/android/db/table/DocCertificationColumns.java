/*
 * Defines the doctor_certification table as constants: name, column names, column positions and
 * the drop and create SQL.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类
 *
 * 医生认证表
 */
public interface DocCertificationColumns {

	String TABLE_NAME = "doctor_certification";

	//序号
	int INDEX_DOCUID = 0;
	int INDEX_TYPE = 1;
	int INDEX_DOCURL = 2;
	int INDEX_EXCOL_1 = 3;
	int INDEX_EXCOL_2 = 4;
	int INDEX_EXCOL_3 = 5;

	//数据库列名
	String DOCUID = "doc_uid";
	String TYPE = "type";
	String DOCURL = "doc_url";
	String EXCOL_1 = "excol_1";
	String EXCOL_2 = "excol_2";
	String EXCOL_3 = "excol_3";
	
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * No primary key is declared, so several rows may share a doc_uid and type; SQLite still gives
	 * each row its hidden rowid.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ DOCUID + " INTEGER,"
			+ TYPE + " INTEGER,"
			+ DOCURL + " TEXT,"
			+ EXCOL_1 + " TEXT,"
			+ EXCOL_2 + " TEXT,"
			+ EXCOL_3 + " TEXT"
			+ ");";
	
}
