/*
 * Represents one "ADC" push notification as public fields, read from a received JSON object by
 * parseNotifyMsg and written back by getJson under the same keys; "discuss" maps to discussId and
 * "title" to titleId. getJson returns null if building the JSON fails.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ADC  extends PushMessage {

	public final String type = "ADC";
	public long time = 0;
	public int circleType = 0;
	public long uid = 0;
	public String name = null;
	public long titleId = 0;
	public long discussId = 0;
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
			// name goes out under "srcm" as stored, while parseNotifyMsg URL-decodes that key when
			// reading it.
			json.put("srcm", name);
			json.put("title", titleId);
			json.put("discuss", discussId);
			json.put("cc", content);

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

	public static ADC parseNotifyMsg(JSONObject json) {
		ADC adc = null;
		try {
			adc = new ADC();
			adc.time = getLong(json, "time");
			adc.circleType = getInt(json, "ct");
			adc.uid = getLong(json, "src");
			// Both "srcm" and "cc" are URL-decoded as UTF-8; a decode failure, like any failed
			// read, makes the method return null.
			adc.name  = URLDecoder.decode(getString(json, "srcm"), "UTF-8");
			adc.titleId = getLong(json, "title");
			adc.discussId = getLong(json, "discuss");
			adc.content  = URLDecoder.decode(getString(json, "cc"), "UTF-8");
		}
		catch (Exception e) {
			Print.e("ADC", "parseNotifyMsg -- error info=" + e.getMessage());
			adc = null;
		}
		
		return adc;
	}
	
}
