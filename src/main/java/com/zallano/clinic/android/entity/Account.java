/*
 * Plain mutable record of one user account: identity, session, membership and privilege flags,
 * login phone and password, host and port pairs for several server endpoints, and the push service
 * type. No field is checked or defaulted here.
 */
package com.zallano.clinic.android.entity;

public class Account {

	public long user_id;
	public String user_name;
	public int base_ver;
	public int image_ver;
	public int is_member;// 0:表示非会员
							// 1:表示会员
	public String privilege_id;// 如:功能编号1,功能编号2,...功能编号n("-"表示所有功能)
	public String session;
	public String mobile;// 用户手机号码
	public String password;// 用户密码
	public String api_ip;
	public int api_port;
	public String lps_ip;
	public int lps_port;
	public String news_ip;
	public int news_port;
	public String mec_ip;
	public int mec_port;
	public String file_ip;
	public int file_port;
	public int push_service_type;// 推送服务的类型，0：不使用，1-CP推送，2-IP直连TCP推送。
}
