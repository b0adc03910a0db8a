/*
 * Shared keys, external-storage directory paths, image sizes, SMS settings and time intervals.
 * Every path is built from ROOT_PATH when the interface is first initialised, so all of them are
 * fixed from then on.
 */
package com.zallano.clinic.android.entity;

import com.zallano.clinic.android.utility.SDCardUtil;

public interface Constants {

	public static final String AGE = "age";
	public static final String BACK_TIME = "back_time";
	public static final String CHECK_PERSON = "check_person";
	public static final String DOCTOR_UID = "doctorUid";
	public static final String OLD_DATE = "old_date";

	/**
	 * Constant namespace string and the official account address, used wherever these constants
	 * are referenced.
	 */
	public static final String SLYSH_NAME_SPACE = "http://www.clinic.example";
	public static final String SERVICE_INFO = "service@clinic.example";// 空中诊所的官方账号

	/**
	 * 以下为目录常量定义
	 */
	public static final String ROOT_PATH = String.format("%s%s", SDCardUtil.getESDString(), "/SkyClinic/");
	/**
	 * Each directory string ends with "/" so a file name can be appended directly: with a storage
	 * root of "/sdcard", CACHE_PATH is "/sdcard/SkyClinic/cache/".
	 */
	public static final String CACHE_PATH = String.format("%scache/", ROOT_PATH);
	public static final String DOWNLOAD_PATH = String.format("%sdownload/", ROOT_PATH);
	public static final String LOG_PATH = String.format("%slog/", ROOT_PATH);
	public static final String CRASH_PATH = String.format("%scrash/", ROOT_PATH);
	public static final String AUDIO_PATH = String.format("%smms/audio/", ROOT_PATH);
	public static final String IMAGE_PATH = String.format("%smms/image/", ROOT_PATH);
	public static final String AVATAR_PATH = String.format("%savatar/", ROOT_PATH);

	public static final String TEMP_FILE_PATH = String.format("%stemp/", ROOT_PATH);
	/**
	 * The upgrade package sits directly in ROOT_PATH rather than in the download directory.
	 */
	public static final String UPGRADE_APK_PATH = String.format("%s%s", ROOT_PATH, "空中诊所.apk");
	public static final String SAVE_PICTURE_PATH = String.format("%spicture/", ROOT_PATH);

	public static final int CIRCLE_DEFAULT_IMG_WIDTH = 800;
	public static final int CIRCLE_DEFAULT_IMG_HEIGHT = 800;
	public static final int CIRCLE_DEFAULT_WIDTH = 200;
	public static final int CIRCLE_DEFAULT_HEIGHT = 200;

	/**
	 * 短信常量定义
	 */
	public static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	public static final String SMS_CONTENT_MARKING = "空中诊所";
	public static final int SMS_RECV_TIMEOUT = 30;

	/**
	 * 1000 * 3600 * 24 = 86,400,000 ms; being a long, the product fits with room to spare.
	 */
	public static final long CHECK_TIME_INTERVAL = 1000 * 3600 * 24;// 一天
	/**
	 * 1000 * 60 * 5 = 300,000 ms.
	 */
	public static final int CHECK_K_SERVICE_INFO_INTERVAL = 1000 * 60 * 5;// 定义多久获取一次推送类型的间隔是五分钟
	public static final int GET_PERSONAL_INFO_INTERVAL = 1000 * 60 * 5;// 定义多久去服务器拿一次最新的个人信息的时间
	public static final int LOG_EXPIRED_TIME = 10;// 保存log的天数，默认保存10天
	public static final int TIME_RESULT_CODE = 100;
}
