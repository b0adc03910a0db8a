package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class DLD  extends PushMessage {

	/**
	 * Push message of type "DLD", identified by circle, "tid" and "did".
	 */
	public final String type = "DLD";
	public int  circleType = 0;
	public int  tid = 0;
	public int  did = 0;
			
	//Example params: {"type":"DLD","circleType":"1000294","tid":"7","did":"7"}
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
			json.put("did", did);
			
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
	 * Returns null if "circleType", "tid" or "did" is missing or not an int.
	 */
	public static DLD parseNotifyMsg(JSONObject json ) {
		DLD dld =  null;
		try {
			dld = new DLD();
			// The circle type is read from the key "circleType".
			dld.circleType = getInt(json, "circleType");
			dld.tid = getInt(json, "tid");
			dld.did = getInt(json, "did");
		}
		catch (Exception e) {
			Print.e("DLD", "parseNotifyMsg -- error info=" + e.getMessage());
			dld = null;
		}
		
		return dld;
	}

	
}
