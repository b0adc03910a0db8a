package com.zallano.clinic.android.entity;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * One pushed message as the GET_MESSAGE reply lists it: the message id the ack is built from,
 * and the message body itself.
 */
public class BaseTalkBean {
	private String id;
	private BodyEntity body;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BodyEntity getBody() {
		return body;
	}

	public void setBody(BodyEntity body) {
		this.body = body;
	}

	/**
	 * The message body. It is a JSONObject holding every key of the body, because the push
	 * parsers read the keys of their own type by name ("pmsid", "role", ...), while the common
	 * keys also have getters. Gson fills it through BodyAdapter.
	 */
	@JsonAdapter(BodyEntity.BodyAdapter.class)
	public static class BodyEntity extends JSONObject {

		public BodyEntity(String json) throws JSONException {
			super(json);
		}

		/**
		 * Null when the key is absent or JSON null; numbers come back in their text form.
		 */
		private String value(String key) {
			Object v = opt(key);
			if (v == null || v == JSONObject.NULL) {
				return null;
			}
			return v.toString();
		}

		// 消息类型
		public String getType() {
			return value("type");
		}

		// 服务器时间
		public String getTime() {
			return value("time");
		}

		// 消息标识
		public String getId() {
			return value("id");
		}

		// 发送者uid
		public String getSrc() {
			return value("src");
		}

		// 发送者手机号
		public String getSrcm() {
			return value("srcm");
		}

		public String getMime() {
			return value("mime");
		}

		public String getText() {
			return value("text");
		}

		public String getFilename() {
			return value("filename");
		}

		/**
		 * 0 when absent.
		 */
		public long getSize() {
			return optLong("size");
		}

		public long getDuration() {
			return optLong("duration");
		}

		/**
		 * Reads a JSON object into a BodyEntity and writes one back as its JSON text.
		 */
		public static class BodyAdapter extends TypeAdapter<BodyEntity> {
			@Override
			public void write(JsonWriter out, BodyEntity value) throws IOException {
				if (value == null) {
					out.nullValue();
				} else {
					out.jsonValue(value.toString());
				}
			}

			@Override
			public BodyEntity read(JsonReader in) throws IOException {
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
					return null;
				}
				try {
					return new BodyEntity(JsonParser.parseReader(in).toString());
				} catch (JSONException e) {
					throw new JsonSyntaxException(e);
				}
			}
		}
	}
}
