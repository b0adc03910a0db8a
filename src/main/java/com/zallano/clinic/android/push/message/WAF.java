/*
 * Models a WAF notification with a time, an ft type code, the operating user's id and mobile, a
 * role code and a cc text. parseNotifyMsg reads these from a JSONObject and URL-decodes cc.
 * getJson writes every field back under the same keys.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WAF extends PushMessage
{
	public final String type = "WAF";

	public long time = 0;

	public int addFriendType = 0;

	public long opeUid = 0;

	public String opeMobile = null;

	public int role = 0;

	public String content = null;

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
			object.put("ft", this.addFriendType);
			object.put("src", this.opeUid);
			object.put("srcm", this.opeMobile);
			object.put("role", this.role);
			// content is written as stored, in already decoded form, with no URL encoding applied.
			object.put("cc", this.content);
			json = object.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * @Title: parseNotifyMsg
	 * @Description:解析通知消息
	 * @param object
	 * @return
	 * @return WAF
	 */
	public static WAF parseNotifyMsg(JSONObject object)
	{
		WAF msg = null;
		try
		{
			msg = new WAF();
			msg.time = getLong(object, "time");
			msg.addFriendType = getInt(object, "ft");
			msg.opeUid = getLong(object, "src");
			msg.opeMobile = getString(object, "srcm");
			msg.role = getInt(object, "role");
			msg.content = getString(object, "cc");
			// If cc is absent, getString returns null and URLDecoder.decode throws, so the catch
			// discards the message. In effect, cc is the one key this parser requires.
			msg.content = URLDecoder.decode(msg.content, "UTF-8");
		} catch (Exception e)
		{
			Print.e("WAF", "parseNotifyMsg -- error info=" + e.getMessage());
			msg = null;
		}

		return msg;
	}
}
