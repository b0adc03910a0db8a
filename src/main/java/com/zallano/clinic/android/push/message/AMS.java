/*
 * Converts one "AMS" two-party chat message to and from JSON, with the mime type deciding which
 * keys appear: "text/plain" carries URL-encoded text under "text", any other mime carries "size"
 * and "filename", and a mime containing "audio" or "video" also carries "duration". getJson and
 * parseNotifyMsg apply the same branches, encoding content on write and decoding it on read.
 */
package com.zallano.clinic.android.push.message;

import android.text.TextUtils;

import com.zallano.clinic.android.utility.Print;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

//双人对话 消息推送
public class AMS extends PushMessage {
	public final String type = "AMS";

	public long time = 0;
	public String talkexId = null;
	public String msgSerialNum = null;
	public long senderUid = 0;
	public String senderMobile = null;
	public String mime = null;
	public String content = null;
	public String fileName = null;
	public long fileSize = 0;
	public long duration = 0;

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("time", time);
			json.put("tid", talkexId);
			json.put("id", msgSerialNum);
			json.put("src", senderUid);
			json.put("srcm", senderMobile);
			json.put("mime", mime);

			// mime must be set before getJson is called: a null mime throws NullPointerException
			// here, which the catch below does not handle.
			if (mime.equals("text/plain")) {
				// UTF-8 URL encoding turns "a b" into "a+b"; a null content makes put drop the
				// "text" key.
				json.put("text", content == null ? null : URLEncoder.encode(content, "UTF-8"));
			} else {
				json.put("size", fileSize);
				json.put("filename", fileName);

				if (mime.contains("audio") ||
					mime.contains("video")) {
					json.put("duration", duration);
				}
			}

			return json.toString();
		}
		catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public static AMS parseNotifyMsg(JSONObject json) {
		AMS ams = null;
		try {
			String mime = getString(json, "mime");
			if(TextUtils.isEmpty(mime))
				return null;//mime参数为空，直接返回null

			ams = new AMS();
			ams.time = getLong(json, "time");
			ams.msgSerialNum = getString(json, "id");
			ams.talkexId = getString(json, "tid");
			ams.senderUid = getLong(json, "src");
			ams.senderMobile = getString(json, "srcm");
			ams.mime = mime;

			if (ams.mime.equals("text/plain")) {
				ams.content = URLDecoder.decode(
					getString(json, "text"), "UTF-8");
			} else {
				ams.fileSize = getLong(json, "size");
				ams.fileName = getString(json, "filename");

				// Matching is by substring, so "audio/amr" and "video/mp4" both read "duration",
				// while a mime such as "image/png" leaves it 0.
				if (ams.mime.contains("audio") ||
					ams.mime.contains("video")) {
					ams.duration = getLong(json, "duration");
				}
			}
		}
		catch (Exception e) {
			Print.e("AMS", "parseNotifyMsg -- error info=" + e.getMessage());
			ams = null;
		}

		return ams;
	}
}
