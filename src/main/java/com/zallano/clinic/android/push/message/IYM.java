/*
 * Represents one "IYM" group-invitation notification: parseNotifyMsg reads "time", "src" (uid),
 * "srcm" (mobile) and "role" from a received JSON object into a new instance, and getJson writes
 * the same keys back, or returns null if building the JSON fails.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

//邀请入群消息
public class IYM extends PushMessage {

	public final String type = "IYM";
	public long time = 0;
	public long uid = 0;
	public int role = 0;
	public String mobile = null;

	
	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getJson() {
		String jsonString = null;
		
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("time", time);
			json.put("src", uid);
			json.put("srcm", mobile);
			json.put("role", role);

			jsonString = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	public static IYM parseNotifyMsg(JSONObject json) {
		IYM iym = null;
		try {		
			iym = new IYM();	
			// Any exception from these reads is logged and discards the object, so callers receive
			// null.
			iym.time = getLong(json, "time");
			iym.uid = getLong(json, "src");
			iym.mobile  = getString(json, "srcm");
			iym.role  = getInt(json, "role");
		}
		catch (Exception e) {
			Print.e("IYM", "parseNotifyMsg -- error info=" + e.getMessage());
			iym = null;
		}

		return iym;
	}
}
