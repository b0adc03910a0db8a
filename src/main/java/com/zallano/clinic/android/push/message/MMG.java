/*
 * Models an MMG group message with a sender, group id and type, a serial id, and a payload whose
 * shape depends on its MIME type. parseNotifyMsg reads a JSONObject and returns null when mime is
 * missing or empty. getJson rebuilds the JSON with the same keys. Plain text is URL-decoded on
 * parse and URL-encoded on output. Any other type carries a file size and name, and audio or video
 * types also carry a duration.
 */
package com.zallano.clinic.android.push.message;

import android.text.TextUtils;

import com.zallano.clinic.android.utility.Print;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MMG
 * @Description: 多人消息
 */
public class MMG extends PushMessage
{
	// 消息类型
	public final String type = "MMG";

	// 服务器时间
	public long time = 0;

	// 群类型
	public int groupType = 0;

	// 群Id
	public String groupId = null;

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
			object.put("gt", this.groupType);
			object.put("groupid", this.groupId);
			object.put("id", this.msgSerialNum);
			object.put("src", this.senderUid);
			object.put("srcm", this.senderMobile);
			object.put("mime", this.mime);

			// mime must be set before getJson is called: a null mime throws NullPointerException
			// here, and neither exception type caught below covers it.
			if (mime.equals("text/plain"))
			{
				object.put("text", this.content == null ? null : URLEncoder.encode(this.content, "UTF-8"));
			} else
			{
				object.put("size", this.fileSize);
				object.put("filename", this.fileName);
				// This is a substring match, so any mime containing "audio" or "video" (for
				// example "audio/mpeg") gets a duration key, and other file types omit it.
				if (mime.contains("audio") || mime.contains("video"))
				{
					object.put("duration", duration);
				}
			}
			return object.toString();
		} catch (JSONException | UnsupportedEncodingException e)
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
	 * @return MMG
	 */
	public static MMG parseNotifyMsg(JSONObject object)
	{
		MMG msg = null;
		try
		{
			String mime = getString(object, "mime");
			// Without a mime the payload layout is unknown, so null is returned before any
			// instance is built.
			if (TextUtils.isEmpty(mime))
				return msg;

			msg = new MMG();
			msg.time = getLong(object, "time");
			msg.groupType = getInt(object, "gt");
			msg.groupId = getString(object, "groupid");
			msg.msgSerialNum = getString(object, "id");
			msg.senderUid = getLong(object, "src");
			msg.senderMobile = getString(object, "srcm");
			msg.mime = mime;

			// The branch choice mirrors getJson exactly, so a text message never reads size or
			// filename, and a file message never reads text.
			if (msg.mime.equals("text/plain"))
			{
				// If the text key is absent, content is null and the decode below throws. The
				// catch then turns the whole result into null.
				msg.content = getString(object, "text");
				// Text arrives URL-encoded and is stored decoded. getJson writes it back
				// URL-encoded.
				msg.content = URLDecoder.decode(msg.content, "UTF-8");
			} else
			{
				msg.fileSize = getLong(object, "size");
				msg.fileName = getString(object, "filename");

				if (msg.mime.contains("audio") || msg.mime.contains("video"))
				{
					msg.duration = getLong(object, "duration");
				}
			}

		} catch (Exception e)
		{
			// Any failure, including a malformed percent-escape in the text, discards the partly
			// filled message.
			Print.e("MMG", "parseNotifyMsg -- error info=" + e.getMessage());
			msg = null;
		}

		return msg;
	}
}
