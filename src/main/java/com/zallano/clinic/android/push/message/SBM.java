/*
 * Models an SBM notification with an integer ot code, a source id and mobile, and a time.
 * parseNotifyMsg reads these from a JSONObject with the shared PushMessage getters, and getJson
 * writes them back under the same keys.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class SBM extends PushMessage
{
	public final String type = "SBM";

	public int ot = 0;

	public long src = 0;

	public String srcm = null;

	public long time = 0;

	@Override
	public String getType()
	{
		return this.type;
	}

	@Override
	public String getJson()
	{
		String json = null;
		try
		{
			JSONObject object = new JSONObject();
			object.put("type", this.type);
			object.put("ot", this.ot);
			object.put("src", this.src);
			object.put("srcm", this.srcm);
			object.put("time", this.time);
			json = object.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// A JSONException leaves json null.
		return json;
	}

	public static SBM parseNotifyMsg(JSONObject object)
	{
		SBM msg = null;
		try
		{
			msg = new SBM();
			// A missing key does not fail the parse: ot, src and time become -1, and srcm becomes
			// null.
			msg.ot = getInt(object, "ot");
			msg.src = getLong(object, "src");
			msg.srcm = getString(object, "srcm");
			msg.time = getLong(object, "time");
		} catch (Exception e)
		{
			Print.e("SBM", "parseNotifyMsg -- error info=" + e.getMessage());
			msg = null;
		}

		return msg;
	}
}
