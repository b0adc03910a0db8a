/*
 * Defines the intent action strings that choose which prompt the reminder activity shows and the
 * extra keys that carry each prompt's data, grouped as notice, upgrade, ban, kick, system call and
 * MMS forward.
 */
package com.zallano.clinic.android.ui.reminder;

public class YiXinReminderBroadcast {


	// 公告
	public static final String ACTION_YIXIN_REMIND_PUBLIC_NOTICE = "action.slyclinic.remind.public.notice";
	/**
	 * Extra with the notice text; any part before the first colon becomes the title.
	 */
	public static final String KEY_NOTICE_TEXT = "key.notice.text";

	// 升级
	public static final String ACTION_YIXIN_REMIND_UPGRADE = "action.slyclinic.remind.upgrade";
	public static final String ACTION_YIXIN_REMIND_FORCE_UPGRADE = "action.slyclinic.remind.force.upgrade";
	public static final String KEY_UPGRADE_NEW_VER = "key.upgrade.new.ver";
	public static final String KEY_UPGRADE_DESC = "key.upgrade.desc";
	public static final String KEY_UPGRADE_URL = "key.upgrade.url";
	/**
	 * Read with getLongExtra, so a sender must put a long value; when absent it reads as 1.
	 */
	public static final String KEY_UPGRADE_FILESIZE = "key.upgrade.filesize";
	
	// 封禁
	public static final String ACTION_YIXIN_REMIND_BANNED_USER = "action.slyclinic.remind.banned.user";
	
	// 踢出
	public static final String ACTION_YIXIN_REMIND_KICKED_USER = "action.slyclinic.remind.kicked.user";
	
	// 系统电话
	public static final String ACTION_YIXIN_REMIND_SYSTEM_CALL = "action.slyclinic.remind.system.call";
	/**
	 * Number dialled after the user confirms the call prompt.
	 */
	public static final String KEY_MOBILE_NUMBER = "key.mobile.number";
	
	// 彩信转发
	public static final String KEY_MMS_FORWARD_RESULT = "key.mms.forward.result";
	/**
	 * Compared with the intent action in the activity, where it selects no dialog.
	 */
	public static final String KEY_YIXIN_REMIND_MMS_FORWARD = "key.slyclinic.remind.mms.forward";
}
