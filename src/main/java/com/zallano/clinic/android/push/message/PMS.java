/*
 * Models a PMS notification that holds a server time, a pmsid string and an expire value.
 * parseNotifyMsg builds it from a BaseTalkBean.BodyEntity. getJson writes the type and these three
 * fields under matching keys, and a parse failure yields null.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.entity.BaseTalkBean;
import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class PMS extends PushMessage
{
	public final String type = "PMS";

	public long time = 0;

	public String pmsid = null;

	public long expire = 0;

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
			object.put("pmsid", this.pmsid);
			object.put("expire", this.expire);
			json = object.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// json stays null when a JSONException is raised, so callers must handle a null result.
		return json;
	}

	/**
	 * @Title: parseNotifyMsg
	 * @Description:解析通知消息
	 * @param object
	 * @return
	 * @return PMS
	 */
	public static PMS parseNotifyMsg(BaseTalkBean.BodyEntity object)
	{
		PMS msg = null;
		try
		{
			msg = new PMS();
			// Long.valueOf throws on a non-numeric time, and the catch below then replaces the
			// whole result with null.
			msg.time = Long.valueOf(object.getTime());
			msg.pmsid = getString(object, "pmsid");
			msg.expire = getLong(object, "expire");
		} catch (Exception e)
		{
			Print.e("PMS", "parseNotifyMsg -- error info=" + e.getMessage());
			msg = null;
		}

		return msg;
	}
}
