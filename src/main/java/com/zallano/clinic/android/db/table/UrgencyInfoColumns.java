/*
 * Defines the urgency_info table as constants: one row per uid with allergic drugs, two contacts,
 * a doctor and five spare columns, along with the column names, their positions and the drop and
 * create SQL.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类
 *
 * 紧急信息表
 */
public interface UrgencyInfoColumns {

	String TABLE_NAME = "urgency_info";

	//序号
	int INDEX_UID = 0;
	int INDEX_ALLERGIC_DRUG = 1;
	int INDEX_CONTACT1_NAME = 2;
	int INDEX_CONTACT1_MOBILE = 3;
	int INDEX_CONTACT2_NAME = 4;
	int INDEX_CONTACT2_MOBILE = 5;
	int INDEX_DOCTOR_NAME = 6;
	int INDEX_DOCTOR_MOBILE = 7;
	/**
	 * The spare columns EXCOL_1 to EXCOL_5 take positions 8 to 12, right after doctor_mobile.
	 */
	int INDEX_EXCOL_1 = 8;
	int INDEX_EXCOL_2 = 9;
	int INDEX_EXCOL_3 = 10;
	int INDEX_EXCOL_4 = 11;
	int INDEX_EXCOL_5 = 12;

	//数据库列名
	String UID = "uid";
	String ALLERGIC_DRUG = "allergic_drug";
	String CONTACT1_NAME = "contact1_name";
	String CONTACT1_MOBILE = "contact1_mobile";
	String CONTACT2_NAME = "contact2_name";
	String CONTACT2_MOBILE = "contact2_mobile";
	String DOCTOR_NAME = "doctor_name";
	String DOCTOR_MOBILE = "doctor_mobile";
	String EXCOL_1 = "excol_1";
	String EXCOL_2 = "excol_2";
	String EXCOL_3 = "excol_3";
	String EXCOL_4 = "excol_4";
	String EXCOL_5 = "excol_5";
	
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * uid as INTEGER PRIMARY KEY aliases the rowid, so each uid has at most one row; every other
	 * column is nullable TEXT.
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ UID + " INTEGER PRIMARY KEY,"
			+ ALLERGIC_DRUG + " TEXT,"
			+ CONTACT1_NAME + " TEXT,"
			+ CONTACT1_MOBILE + " TEXT,"
			+ CONTACT2_NAME + " TEXT,"
			+ CONTACT2_MOBILE + " TEXT,"
			+ DOCTOR_NAME + " TEXT,"
			+ DOCTOR_MOBILE + " TEXT,"
			+ EXCOL_1 + " TEXT,"
			+ EXCOL_2 + " TEXT,"
			+ EXCOL_3 + " TEXT,"
			+ EXCOL_4 + " TEXT,"
			+ EXCOL_5 + " TEXT"
			+ ");";
	
}
