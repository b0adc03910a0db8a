/*
 * Defines the yixin_numbers table as constants: one profile row per user_id with contact details,
 * demographic IDs, data version numbers, avatar URLs, subrole, remark and last sync time. The
 * INDEX_ values are each column's position in SQL_TABLE_CREATE, from 0 to 18 for the 19 columns.
 */
package com.zallano.clinic.android.db.table;

/**
 * 数据库管理类<br>
 * 易信号表
 */
public interface YiXinNumbersColumns {

	/**
	 * 表名字
	 */
	String TABLE_NAME = "yixin_numbers";

	//序号
	int INDEX_USER_ID = 0;
	int INDEX_MOBILE = 1;
	int INDEX_NAME = 2;
	int INDEX_EMAIL = 3;
	int INDEX_PRIVILEGE_ID = 4;
	int INDEX_SEX_ID = 5;
	int INDEX_BIRTHDAY = 6;
	int INDEX_BIRTH_PLACE = 7;
	int INDEX_LIVE_PROVINCE_ID = 8;
	int INDEX_LIVE_PLACE = 9;
	int INDEX_BLOOD_ID = 10;
	int INDEX_LIFECLOCK = 11;
	int INDEX_CLIENT_BASE_VER = 12;
	int INDEX_SERVER_BASE_VER = 13;
	int INDEX_THUMBNAIL_IMAGE_URL = 14;
	int INDEX_SOURCE_IMAGE_URL = 15;
	int INDEX_SUBROLE = 16;
	int INDEX_REMARK = 17;
	int INDEX_LAST_SYNC_TIME = 18;
	/**
	 * INDEX_TABLE_NAME lies outside the 0 to 18 range of column positions, so it names no column
	 * of this table.
	 */
	int INDEX_TABLE_NAME = 99;

	/**
	 * 用户ID 主键值
	 */
	String USER_ID = "user_id";

	/**
	 * 用户手机号
	 */
	String MOBILE = "mobile";

	/**
	 * 用户名称
	 */
	String NAME = "name";

	/**
	 * 用户email
	 */
	String EMAIL = "email";

	/**
	 * 用户权限ID
	 */
	String PRIVILEGE_ID = "privilege_id";

	/**
	 * 用户性别<br>
	 * 0 表示女<br>
	 * 1 表示男<br>
	 * -1 表示未知
	 */
	String SEX_ID = "sex_id";

	/**
	 * 出生年月日
	 */
	String BIRTHDAY = "birthday";

	/**
	 * 户口所在地
	 */
	String BIRTH_PLACE = "birth_place";
	
	/**
	 * 居住地省份ID
	 */
	String LIVE_PROVINCE_ID = "live_province_id";
	
	/**
	 * 居住地点
	 */
	String LIVE_PLACE = "live_place";
	
	
	/**
	 * 用户血型ID
	 */
	String BLOOD_ID = "blood_id";
	
	/**
	 * 会员有效日期,时间戳 (毫秒级)
	 */
	String LIFECLOCK = "lifeclock";
	
	/**
	 * 客户端数据版本号
	 */
	String CLIENT_BASE_VER = "client_base_ver";
	
	/**
	 * 服务器数据版本号
	 */
	String SERVER_BASE_VER = "server_base_ver";
	
	/**
	 * 用户头像小图
	 */
	String THUMBNAIL_IMAGE_URL = "thumbnail_image_url";
	
	/**
	 * 用户头像大图
	 */
	String SOURCE_IMAGE_URL = "source_image_url";
	
	/**
	 * 朋友表角色:-1 表示未获取当前角色(默认) 1表示医生 2表示患者 <br>
	 * 注意 附加属性
	 */
	String SUBROLE ="subrole";
	
	/**
	 * 备注
	 */
	String REMARK ="remark";
	
	/**
	 * last_sync_time is the final column, the INTEGER at position 18.
	 */
	String LAST_SYNC_TIME ="last_sync_time";

	/**
	 * 删除数据库表
	 */
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);

	/**
	 * user_id aliases the rowid; mobile is UNIQUE NOT NULL, so storing a second user with a number
	 * already present fails on the constraint, and sex_id and subrole both default to -1, the
	 * unknown or not-yet-fetched value described in their comments.
	 */
	String SQL_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ USER_ID + " INTEGER PRIMARY KEY,"
			+ MOBILE + " TEXT UNIQUE NOT NULL,"
			+ NAME + " TEXT,"
			+ EMAIL + " TEXT,"
			+ PRIVILEGE_ID + " TEXT,"
			+ SEX_ID + " INTEGER DEFAULT -1,"
			+ BIRTHDAY + " TEXT,"
			+ BIRTH_PLACE + " TEXT,"
			+ LIVE_PROVINCE_ID + " INTEGER,"
			+ LIVE_PLACE + " TEXT,"
			+ BLOOD_ID + " INTEGER,"
			+ LIFECLOCK + " INTEGER,"
			+ CLIENT_BASE_VER + " INTEGER,"
			+ SERVER_BASE_VER + " INTEGER,"
			+ THUMBNAIL_IMAGE_URL + " TEXT,"
			+ SOURCE_IMAGE_URL + " TEXT,"
			+ SUBROLE + " INTEGER DEFAULT -1,"
			+ REMARK + " TEXT,"
			+ LAST_SYNC_TIME + " INTEGER"
			+ ");";
}
