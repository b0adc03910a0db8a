/*
 * Represents one "CAF" add-friend notification as public fields, filled from a received JSON
 * object by parseNotifyMsg and written back under the same keys by getJson, which returns null if
 * building the JSON fails.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

//添加好友 消息通知
public class CAF  extends PushMessage {

	public final String type = "CAF";
	public long time = 0;	
	public int addFriendType = 0;    //添加好友方式
	public long opeUid = 0;
	public String opeMobile = null;
	public int role = 0;
			
	//json format
	public String getJson() {
		String jsonString = null;
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("time", time);
			// Key mapping shared with parseNotifyMsg: "ft" is addFriendType, "src" is opeUid and
			// "srcm" is opeMobile; a null opeMobile drops "srcm".
			json.put("ft", addFriendType);
			json.put("src", opeUid);
			json.put("srcm", opeMobile);
			json.put("role", role);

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

	public static CAF parseNotifyMsg(JSONObject json) {
		CAF caf = null;
		try {
			caf = new CAF();
			caf.time = getLong(json, "time");
			caf.addFriendType = getInt(json, "ft");
			caf.opeUid = getLong(json, "src");
			caf.opeMobile = getString(json, "srcm");
			caf.role = getInt(json, "role");
		}
		catch (Exception e) {
			Print.e("CAF", "parseNotifyMsg -- error info=" + e.getMessage());
			caf = null;
		}
		
		return caf;
	}
	
}
