package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class DLT  extends PushMessage {

	/**
	 * Push message of type "DLT", identified by circle and "tid".
	 */
	public final String type = "DLT";
	public int  circleType = 0;
	public int  tid = 0;
			
	//Example params: {"type":"DLT","circleType":"1000294","tid":"13"}
	//json format
	public String getJson() {
		// Null when a put throws.
		String jsonString = null;
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			// Written under the key "circleType", as in the example above.
			json.put("circleType", circleType);
			json.put("tid", tid);
			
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

	/**
	 * Returns null if "circleType" or "tid" is missing or not an int.
	 */
	public static DLT parseNotifyMsg(JSONObject json) {
		DLT dlt = null;
		try {
			dlt = new DLT();
			// The circle type is read from the key "circleType".
			dlt.circleType = getInt(json, "circleType");
			dlt.tid = getInt(json, "tid");
		}
		catch (Exception e) {
			Print.e("DLT", "parseNotifyMsg -- error info=" + e.getMessage());
			dlt = null;
		}
		
		return dlt;
	}
	
}
