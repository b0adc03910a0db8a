/*
 * Base type for push notifications: each subclass reports its type code through getType and
 * serialises itself through getJson. build reads the type code from a BaseTalkBean.BodyEntity and
 * hands the entity to the matching subclass's parseNotifyMsg. It returns null for a null entity,
 * an unrecognised code or a parse error. The package-private getString, getInt and getLong helpers
 * let subclass parsers read JSON fields without handling exceptions, substituting null or -1 when
 * a key is absent.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.entity.BaseTalkBean;
import com.zallano.clinic.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushMessage
{
	private static final String TAG = PushMessage.class.getSimpleName();

	public long pmId = 0;

	/**
	 * @Title: getType
	 * @Description: 获取消息类型
	 * @return
	 * @return String
	 */
	public abstract String getType();

	/**
	 * @Title: getJson
	 * @Description: 获取json
	 * @return
	 * @return String
	 */
	public abstract String getJson();

	/**
	 * Returns null instead of throwing. A missing key is logged as a warning, and any other
	 * exception, such as a null object, is printed and also gives null.
	 */
	static String getString(JSONObject object, String key)
	{
		try
		{
			return object.getString(key);
		} catch (JSONException e)
		{
			Print.w(TAG, "getString -- not find key =" + key);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * -1 stands for a missing or non-integer value, so callers cannot tell it apart from a real -1
	 * in the payload.
	 */
	static int getInt(JSONObject object, String key)
	{
		int value = -1;
		try
		{
			value = object.getInt(key);
		} catch (JSONException e)
		{
			Print.w(TAG, "getInt -- not find key =" + key);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Same -1 convention as getInt: for example, an absent "time" key yields -1, not the field's
	 * default of 0.
	 */
	static long getLong(JSONObject object, String key)
	{
		long value = -1;
		try
		{
			value = object.getLong(key);
		} catch (JSONException e)
		{
			Print.w(TAG, "getLong -- not find key =" + key);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * @Title: build
	 * @Description: 构建
	 * @param obj
	 * @return
	 * @return PushMessage
	 */
	public static PushMessage build(BaseTalkBean.BodyEntity obj)
	{
		PushMessage msg = null;
		// A null entity returns null without logging anything.
		if (obj == null)
			return msg;

		try
		{
			String type = obj.getType();
			// A null type makes equals throw NullPointerException; the catch below logs it and the
			// method returns null.
			if (type.equals("PMS"))
			{ // 私信消息
				msg = PMS.parseNotifyMsg(obj);
			} else if (type.equals("IYM"))
			{
				msg = IYM.parseNotifyMsg(obj);
			} else if (type.equals("ACC"))
			{ // 好友通知消息
				msg = ACC.parseNotifyMsg(obj);
			} else if (type.equals("ADC"))
			{ // 删除好友
				msg = ADC.parseNotifyMsg(obj);
			} else if (type.equals("WAF"))
			{ // 添加好友
				msg = WAF.parseNotifyMsg(obj);
			} else if (type.equals("CAF"))
			{ // 用户同意添加自己为好友
				msg = CAF.parseNotifyMsg(obj);
			} else if (type.equals("MMS"))
			{ // 会话消息
				msg = MMS.parseNotifyMsg(obj);
			} else if (type.equals("MMG"))
			{ // 多人消息
				msg = MMG.parseNotifyMsg(obj);
			} else if (type.equals("AMS"))
			{ // 请求消息
				msg = AMS.parseNotifyMsg(obj);
			} else if (type.equals("JMG"))
			{ // 他人加入群
				msg = JMG.parseNotifyMsg(obj);
			} else if (type.equals("LMG"))
			{ // 他人离开群
				msg = LMG.parseNotifyMsg(obj);
			} else if (type.equals("DLF"))
			{
				msg = DLF.parseNotifyMsg(obj);
			} else if (type.equals("DLD"))
			{
				msg = DLD.parseNotifyMsg(obj);
			} else if (type.equals("DLT"))
			{
				msg = DLT.parseNotifyMsg(obj);
			} else if (type.equals("MFG"))
			{ // 多功能通知
				msg = MFG.parseNotifyMsg(obj);
			} else if (type.equals("JGI"))
			{ // 加群申请
				msg = JGI.parseNotifyMsg(obj);
			} else if (type.equals("CJG"))
			{ // 取消加入群
				msg = CJG.parseNotifyMsg(obj);
			} else if (type.equals("SBM"))
			{ // SOS反馈
				msg = SBM.parseNotifyMsg(obj);
			} else if (type.equals("CNM"))
			{
				msg = CNM.parseNotifyMsg(obj);
			}

		} catch (Exception e)
		{
			Print.e(TAG, "build -- error info=" + e.getMessage());
		}

		return msg;
	}
}
