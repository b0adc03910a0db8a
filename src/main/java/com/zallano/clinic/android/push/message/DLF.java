/*
 * Carries one "DLF" notification with a time and the sending user's uid and mobile, read from and
 * written to JSON under "time", "src" and "srcm".
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class DLF  extends PushMessage {

	public final String type = "DLF";
	public long time = 0;
	public long uid = 0;
	public String mobile = null;
			
	//json format
	public String getJson() {
		String jsonString = null;
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("time", time);
			json.put("src", uid);
			json.put("srcm", mobile);
			
			// Stays null if any put throws, so the method returns null instead of a partial
			// string; a null mobile just omits "srcm".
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

	public static DLF parseNotifyMsg(JSONObject json) {
		DLF dlf = null;
		try {
			dlf = new DLF();
			dlf.time = getLong(json, "time");
			dlf.uid = getLong(json, "src");
			dlf.mobile  = getString(json, "srcm");
		}
		catch (Exception e) {
			Print.e("DLF", "parseNotifyMsg -- error info=" + e.getMessage());
			dlf = null;
		}
		
		return dlf;
	}
	
}
