/*
 * Session profile: a session string and its hash, the user id, last fetch dates, two server
 * addresses with ports, and client and push types.
 */
package com.zallano.clinic.android.entity.gson;

public class MyProfile {
	
	public String session;
	public long user_id;
	public String last_get_msg_date;
	public String last_get_session_date;
	public String mec_ip;
	public int mec_port;
	public String mid;
	public long session_hash;
	public int mid_hash;
	public String lps_ip;
	public int lps_port;
	public int client_type;
	public int push_service_type;
	
}
