/*
 * Models an MFG notification that carries a time, a source user id and mobile, and source and
 * destination group type codes. parseNotifyMsg fills a new instance from a JSONObject through the
 * shared PushMessage getters. getJson writes the same fields back under the same short keys, so
 * any key change must be made in both methods.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class MFG extends PushMessage
{
	public final String type = "MFG";

	public long time = 0;

	public long uid = 0;

	public String mobile = null;

	public int srcGroupType = -1;

	public int destGroupType = -1;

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
			object.put("time", this.time);
			object.put("src", this.uid);
			object.put("srcm", this.mobile);
			object.put("sg", this.srcGroupType);
			object.put("dg", this.destGroupType);
			json = object.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// If the JSONObject throws, json is still null and the caller receives null.
		return json;
	}

	/**
	 * @Title: parseNotifyMsg
	 * @Description:解析通知消息
	 * @param object
	 * @return
	 * @return MFG
	 */
	public static MFG parseNotifyMsg(JSONObject object)
	{
		MFG msg = null;
		try
		{
			msg = new MFG();
			// A missing or non-numeric key does not throw here: getLong and getInt log it and
			// return -1, so a partial object still yields a message with -1 in those fields.
			msg.time = getLong(object, "time");
			msg.uid = getLong(object, "src");
			msg.mobile = getString(object, "srcm");
			msg.srcGroupType = getInt(object, "sg");
			msg.destGroupType = getInt(object, "dg");
		} catch (Exception e)
		{
			Print.e("ACC", "parseNotifyMsg -- error info=" + e.getMessage());
			msg = null;
		}

		return msg;
	}
}
