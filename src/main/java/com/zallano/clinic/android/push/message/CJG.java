/*
 * Carries one "CJG" information-entry notification whose other fields each mirror a JSON key of
 * the same name. parseNotifyMsg copies each key from a received object into a new instance, and
 * getJson writes them all back plus "type", so both methods must change together when a key is
 * added or renamed.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

// 录入信息 消息通知
public class CJG  extends PushMessage {

	public final String type = "CJG";

	/**
	 * These fields have no initializers, so before parsing they hold Java defaults: 0 for numbers
	 * and null for strings.
	 */
	public int it;
	public long src;
	public String srcm;
	public String group;
	public String g_name;
	public int role;
	public long uid;
	public String name;
	public String mobile ;
	public int auth;
	public int piv;
	public int pav;
	public int recollection_id;
	public String hospital;
	public int live_province_id ;
	public String live_place ;
	public long time;
	public int duty_id;
			
	//json format
	public String getJson() {
		String jsonString = null;
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("it", it);
			json.put("src", src);
			// Null string fields such as srcm, group or hospital are dropped from the output by
			// put rather than written as JSON null.
			json.put("srcm", srcm);
			json.put("group", group);
			json.put("g_name", g_name);
			json.put("role", role);
			json.put("uid", uid);
			json.put("name", name);
			json.put("mobile", mobile);
			json.put("auth", auth);
			json.put("piv", piv);
			json.put("pav", pav);
			json.put("recollection_id", recollection_id);
			json.put("hospital", hospital);
			json.put("live_province_id", live_province_id);
			json.put("live_place", live_place);
			json.put("time", time);
			json.put("duty_id", duty_id);

			jsonString = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonString;
	}

	public String getType() {
		return type;
	}

	//type":"CJG","it":"0","src":"-1","srcm":"system","group":"30022","g_name":"mdoc","role":"3","uid":"1496","
	//name":"...","mobile":"...","auth":"8","piv":"0","pav":"0","recollection_id":"0","hospital":"...","
	//live_province_id":"63","live_place":"...","time":"1456778805161","duty_id":"0"}

	public static CJG parseNotifyMsg(JSONObject json) {
		CJG jgi = null;
		try {
			jgi = new CJG();
			// Strings are kept as received with no URL decoding; any exception from one of these
			// reads discards the partly filled object and null is returned.
			jgi.it = getInt(json, "it");
			jgi.auth = getInt(json, "auth");
			jgi.g_name = getString(json, "g_name");
			jgi.group = getString(json, "group");
			jgi.hospital = getString(json, "hospital");
			jgi.it = getInt(json, "it");
			jgi.live_place = getString(json, "live_place");
			jgi.live_province_id = getInt(json, "live_province_id");
			jgi.mobile = getString(json, "mobile");
			jgi.name = getString(json, "name");
			jgi.pav = getInt(json, "pav");
			jgi.piv = getInt(json, "piv");
			jgi.recollection_id = getInt(json, "recollection_id");
			jgi.role = getInt(json, "role");
			jgi.src = getLong(json, "src");
			jgi.srcm = getString(json, "srcm");
			jgi.time = getLong(json, "time");
			jgi.uid = getLong(json, "uid");
			jgi.duty_id = getInt(json, "duty_id");
		}
		catch (Exception e) {
			Print.e("ACC", "parseNotifyMsg -- error info=" + e.getMessage());
			jgi = null;
		}
		
		return jgi;
	}
	
}
