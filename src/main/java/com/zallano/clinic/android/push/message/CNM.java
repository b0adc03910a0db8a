/*
 * Carries one "CNM" new-message notification: parseNotifyMsg copies "ot", "src", "srcm", "time"
 * and "url" from a received JSON object into a new instance, and getJson writes them back under
 * the same keys, returning null if building the JSON fails.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

// 新消息推送
public class CNM  extends PushMessage {

	public final String type = "CNM";

	public int ot;
	public long src;
	public String srcm;
	public long time;
	public String url;

	//json format
	public String getJson() {
		String jsonString = null;
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("ot", ot);
			json.put("src", src);
			json.put("srcm", srcm);
			json.put("time", time);
			json.put("url", url);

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

	public static CNM parseNotifyMsg(JSONObject json) {
		CNM cnm = null;
		try {
			cnm = new CNM();
			cnm.ot = getInt(json, "ot");
			cnm.src = getLong(json, "src");
			cnm.srcm = getString(json, "srcm");
			cnm.time = getLong(json, "time");
			// url is stored as received, with no URL decoding; a failed read makes the method
			// return null.
			cnm.url = getString(json, "url");
		}
		catch (Exception e) {
			Print.e("CNM", "parseNotifyMsg -- error info=" + e.getMessage());
			cnm = null;
		}
		
		return cnm;
	}
	
}
