/*
 * Holds one "ACC" push notification as public fields: parseNotifyMsg fills a new instance from a
 * received JSON object, and getJson writes the fields back under the same short keys ("src" for
 * uid, "srcm" for mobile, "ct" for circleType). parseNotifyMsg never checks the "type" key.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ACC  extends PushMessage {

	public final String type = "ACC";
	public long time = 0;
	public int  circleType = 0;
	public long uid = 0;
	public String mobile = null;
	public long titleId = 0;
	public String content = null;
			
	//json format
	public String getJson() {
		String jsonString = null;
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("time", time);
			json.put("ct", circleType);
			json.put("src", uid);
			json.put("srcm", mobile);
			json.put("cc", content);
			json.put("title", titleId);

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

	public static ACC parseNotifyMsg(JSONObject json) {
		ACC acc = null;
		try {
			acc = new ACC();
			acc.time = getLong(json, "time");
			acc.uid = getLong(json, "src");
			acc.mobile = getString(json, "srcm");
			acc.circleType = getInt(json, "ct");
			acc.titleId = getLong(json, "title");
			// Only "cc" is URL-decoded as UTF-8, so "a+b%21" becomes "a b!"; any exception from
			// this decode or the reads above is logged and the method returns null.
			acc.content  = URLDecoder.decode(getString(json, "cc"), "UTF-8");
		}
		catch (Exception e) {
			Print.e("ACC", "parseNotifyMsg -- error info=" + e.getMessage());
			acc = null;
		}
		
		return acc;
	}
	
}
