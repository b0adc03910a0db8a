/*
 * Models an MMS conversation message that is built from a BaseTalkBean.BodyEntity rather than raw
 * JSON and serialised back to JSON by getJson. The MIME type decides the payload. text/plain,
 * link/touch and sos/nearby carry only text. Any other type carries a file size and name, plus a
 * duration when the mime mentions audio or video. parseNotifyMsg returns null when mime is empty
 * or when any step throws.
 */
package com.zallano.clinic.android.push.message;

import android.text.TextUtils;

import com.zallano.clinic.android.entity.BaseTalkBean;
import com.zallano.clinic.android.utility.Print;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MMS extends PushMessage
{
	// 消息类型
	public final String type = "MMS";

	// 服务器时间
	public long time = 0;

	//消息标识
	public String msgSerialNum = null;

	// 发送者
	public long senderUid = 0;

	// 发送者手机号
	public String senderMobile = null;

	// MIME
	public String mime = null;

	// 消息文本
	public String content = null;

	// 文件名
	public String fileName = null;

	// 大小
	public long fileSize = 0;

	// 持续时间
	public long duration = 0;

	@Override
	public String getType()
	{
		return this.type;
	}

	@Override
	public String getJson()
	{
		try
		{
			JSONObject object = new JSONObject();
			object.put("type", this.type);
			object.put("time", this.time);
			object.put("id", this.msgSerialNum);
			object.put("src", this.senderUid);
			object.put("srcm", this.senderMobile);
			object.put("mime", this.mime);

			// mime must be non-null here, or a NullPointerException escapes the JSONException
			// handler.
			if (mime.equals("text/plain"))
			{
				// Plain text is parsed with URL decoding but is written here as stored, with no
				// re-encoding.
				object.put("text", this.content);
			} else if(mime.equals("link/touch")){
				//扩展点文本
				object.put("text", this.content);
			} else if(mime.equals("sos/nearby")){
				//SOS文本
				object.put("text", this.content);
			} else
			{
				object.put("size", this.fileSize);
				object.put("filename", this.fileName);

				if (mime.contains("audio") || mime.contains("video"))
				{
					object.put("duration", duration);
				}
			}

			return object.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @Title: parseNotifyMsg
	 * @Description:解析通知消息
	 * @param object
	 * @return
	 * @return MMS
	 */
	public static MMS parseNotifyMsg(BaseTalkBean.BodyEntity object)
	{
		MMS msg = null;
		try
		{
			String mime = object.getMime();
			if (TextUtils.isEmpty(mime))
				return msg;

			msg = new MMS();
			// Long.valueOf converts the entity's time and src. If either is a string that does not
			// parse as a number, the exception is caught below and the method returns null.
			msg.time = Long.valueOf(object.getTime());
			msg.msgSerialNum = object.getId();
			msg.senderUid = Long.valueOf(object.getSrc());
			msg.senderMobile = object.getSrcm();
			msg.mime = mime;

			if (msg.mime.equals("text/plain"))
			{
				msg.content = object.getText();
				// A null or badly escaped text makes the decode throw, which also yields null.
				msg.content = URLDecoder.decode(msg.content, "UTF-8");
			} else if (!msg.mime.equals("link/touch") && !msg.mime.equals("sos/nearby"))
			{
				// 扩展点和SOS消息不带文件信息
				msg.fileSize = object.getSize();
				msg.fileName = object.getFilename();

				// For link/touch and sos/nearby nothing more is read, so content, fileName,
				// fileSize and duration keep their defaults.
				if (msg.mime.contains("audio") || msg.mime.contains("video"))
				{
					msg.duration = object.getDuration();
				}
			}

		} catch (Exception e)
		{
			Print.e("MMS", "parseNotifyMsg -- error info=" + e.getMessage());
			msg = null;
		}

		return msg;
	}
}
