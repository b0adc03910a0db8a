/*
 * Integer result codes for the network layer. 1 means success, 10 to 15 are client-side failures,
 * and 2 marks a download-progress boundary. Server-reported errors are offsets added to BASE_CODE.
 * The offsets are not contiguous: +15 and +21 are not defined here, and the largest offsets, +8998
 * and +8999, give 9998 and 9999.
 */
package com.zallano.clinic.android.net;

/**
 * Holds only constants, so callers compare a received code against these fields rather than
 * creating an instance.
 */
public class ResponseCode {
	
	/**
	 * The client and server ranges below start at 10 and 1000, so this value cannot collide with
	 * either of them.
	 */
	public static final int SUCCESS = 1;
	
	/**
	 * 网络异常
	 */
	public static final int NO_NETWORK = 10;
	
	/**
	 * The client-side failures continue upward from NO_NETWORK, giving 11 through 15, all still
	 * below BASE_CODE.
	 */
	public static final int CLIENT_HTTP_RESOLVING_ERROR = 11;
	public static final int CLIENT_PROTOCOL_ERROR = 12;
	public static final int RESULT_DATA_ERROR = 13;
	public static final int UNKNOWN_ERR = 14;
	public static final int CLIENT_INTERRUPTED = 15;
	
	/**
	 * 下载进度分界
	 */
	public static final int PROGRESS = 2;

	/**
	 * server相关错误码
	 */
	public static final int BASE_CODE = 1000;
	/** 帐号格式不正确 */
	public static final int ACCOUNT_FORMAT_ERROR = BASE_CODE + 1;
	/** 帐号已存在 */
	public static final int ACCOUNT_HAS_EXIST = BASE_CODE + 2;
	/** 需要输入密保 */
	public static final int NEED_PINCODE = BASE_CODE + 3;
	/** 该手机号码注册次数达到上限,请联系客服 */
	public static final int REG_COUNT_MANY_TIMES = BASE_CODE + 4;
	/** 发送密保失败 */
	public static final int SEND_PINCODE_FAILED = BASE_CODE + 5;
	/** 身份验证错误 */
	public static final int ROLE_TYPE_ERROR = BASE_CODE + 6;
	/** 输入的密保错误 */
	public static final int PINCODE_ERROR = BASE_CODE + 7;
	/** 输入的密保超时错误 */
	public static final int PINCODE_TIMEOUT = BASE_CODE + 8;
	/** 密保尝试次数超上限,请重新获取密保 */
	public static final int PINCODE_TRY_EXCEED = BASE_CODE + 9;
	/** 帐号或密码错误 */
	public static final int ACCOUNT_OR_PWD_ERROR = BASE_CODE + 10;
	/** 无效session错误 */
	public static final int INVALID_SESSION = BASE_CODE + 11;
	/** 无可用更新版本 */
	public static final int NO_UPDATE_VERSION = BASE_CODE + 12;
	/** 手机号码格式错误 */
	public static final int MOBILE_FORMAT_ERROR = BASE_CODE + 13;
	/** 手机号码不存在 */
	public static final int MOBILE_NOT_EXIST = BASE_CODE + 14;
	/** 忘记密码重置次数超限*/
	public static final int FORGETPWD_REQUEST_OVERTIMES = BASE_CODE + 16;
	/** 邮箱格式错误*/
	public static final int MAIL_FORMAT_ERROR = BASE_CODE + 17;
	/** 不存在该帐号 */
	public static final int EMAIL_NOT_EXIST = BASE_CODE + 18;
	/** 权限不足 */
	public static final int INSUFFICIENT_PERMISSIONSION = BASE_CODE +19;
	/** 该手机号码已经获取过验证码 */
	public static final int PINCODE_HAS_SEND = BASE_CODE + 20;
	
	/** 用户被封禁 */
	public static final int BANNED_USER = BASE_CODE + 999;
	/** 服务端参数解析错误 */
	public static final int SERVER_PARAM_ERROR = BASE_CODE + 8999;
	/** 服务端未知错误 */
	public static final int SERVER_SYSTEM_ERROR = BASE_CODE + 8998;

	/** 进宝库支付密码错误*/
	public static final int JBK_PAY_PWD_ERROR = BASE_CODE + 22;
	/** 进宝库密码未设置*/
	public static final int JBK_PAY_PWD_NOT_EXIST = BASE_CODE + 23;
}
