/*
 * Defines the string constants used as keys for account login data, server addresses and ports,
 * temporary registration values, message notification options and other flags. As interface fields
 * they are implicitly public static final compile-time constants. Classes that use them therefore
 * hold copies of the text and must be recompiled when a value changes.
 */
package com.zallano.clinic.android.system;

public interface ConfigKey {
	/**
	 * The login name and password keys sit beside the uid, session, privilege and membership keys,
	 * while the temporary registration keys keep their own separate name and password entries.
	 */
	String KEY_ACCOUNT_NAME = "key.account.login.name";

	String KEY_ACCOUNT_PWD = "key.account.login.pwd";

	String KEY_ACCOUNT_UID = "key.account.uid";

	String KEY_ACCOUNT_SS = "key.account.session";

	String KEY_ACCOUNT_PRIVI = "key.account.privi";

	String KEY_ACCOUNT_MEMBERSHIP = "key.account.membership";

	/**
	 * Each server address key has a matching port key further down: KEY_API_PORT, KEY_NEWS_PORT,
	 * KEY_LPS_PORT and KEY_FILE_PORT.
	 */
	String KEY_API_IP = "key.api.ip";

	String KEY_TEMP_REG_NAME = "key.temp.reg.name";

	String KEY_TEMP_REG_PWD = "key.temp.reg.pwd";

	String KEY_TEMP_RESET_PWD_NAME = "key.temp.reset.pwd.name";

	String KEY_NEWS_IP = "key.news.ip";

	String KEY_LPS_IP = "key.lps.ip";

	String KEY_FILE_IP = "key.file.ip";

	String KEY_SIGN_CLINIC_ID = "key.sign.clinic.id";

	String KEY_LAST_LOGIN_UID = "key.last.login.uid";

	String KEY_LAST_CHECK_SERVER_TIME = "key.last.check.server.time";

	String KEY_API_PORT = "key.api.port";

	String KEY_NEWS_PORT = "key.news.port";

	String KEY_LPS_PORT = "key.lps.port";

	String KEY_FILE_PORT = "key.file.port";

	String KEY_CREATE_SHORTCUT = "key.create.shortcut";

	String KEY_MMS_NOTIFICATION = "key.mms.notification";

	String KEY_MMS_NOTIFICATION_URI = "key.mms.notification.uri";

	String KEY_MMS_NOTIFICATION_VIBRATION = "key.mms.notification.vibration";

	String KEY_MMS_NOTIFICATION_SOUND = "key.mms.notification.sound";

	String KEY_CONFIRM_BEFORE_SEND_MSG = "key.confirm.before.send.msg";

	String KEY_PLAY_VOICE_MMS_IN_EARPHONE = "key.play.voice.mms.in.earphone";

	/** 存储 密码 key */
	String KEY_PASSWORD_SETTING = "key_password_setting";

	/** 存储 解锁屏 密码 key */
	String KEY_LOGIN_PASSWORD_SETTING = "key_login_password_setting";

	/** 是否第一次启动此应用，第一次启动时显示指导界面 */
	String KEY_HAS_SHOW_GUIDE_PAGER = "key.has.show.guide.pager";

	String KEY_PUSH_SERVER_TYPE = "key.push.server.type";

	String KEY_LAST_CHECK_UPGRADE_TIME = "key.last.check.upgrade.time";
	
	//是否有设置过支付密码
	String KEY_PAY_PASSWORD = "key.has.pay.password";
	
	//最后一次更新个人信息时间
	String KEY_LAST_GET_PERSONAL_INFO = "key.last.get.personal.info";
	
	//多人对讲的最大数量 
	String KEY_MUTLITALK_MAX_COUNT = "key.multitalk.max.count";

	//登录前使用的服务器地址，"host"或"host:port"；没有设置时使用代码中的地址
	String KEY_ROOT_HOST = "key.root.host";
}
