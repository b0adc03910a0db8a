package com.zallano.clinic.android.net.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.ResponseCode;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.utility.Print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP client shared by HttpSynRequest's workers and the readers that turn its responses into
 * ResultBean. A JSON answer is the server envelope {"code":..,"msg":..,"result":..}.
 */
final class HttpUtil {

	private static final String TAG = HttpUtil.class.getSimpleName();

	/**
	 * Equal to HttpSynRequest's worker count, so no worker waits for a connection.
	 */
	private static final int MAX_CONNECTIONS = 5;

	private static final String CHARSET = "UTF-8";

	/**
	 * A client with a pooled, thread-safe connection manager, carrying the shared timeouts and
	 * user agent of CommonHttpParams.
	 */
	@SuppressWarnings("deprecation")
	static DefaultHttpClient getHttpClient() {
		PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
		cm.setMaxTotal(MAX_CONNECTIONS);
		cm.setDefaultMaxPerRoute(MAX_CONNECTIONS);
		return new DefaultHttpClient(cm, CommonHttpParams.getHttpParams());
	}

	/**
	 * @return true for an answer with a 2xx status
	 */
	static boolean isHttpResponseOk(HttpResponse httpResp) {
		if (httpResp == null || httpResp.getStatusLine() == null) {
			return false;
		}
		int status = httpResp.getStatusLine().getStatusCode();
		return status >= 200 && status < 300;
	}

	/**
	 * Reads the rest of the entity so its connection goes back to the pool.
	 */
	static void closeHttpEntity(HttpEntity entity) {
		if (entity != null) {
			try {
				EntityUtils.consume(entity);
			} catch (IOException e) {
				Print.w(TAG, "closeHttpEntity -- info=" + e.getMessage());
			}
		}
	}

	/**
	 * Decodes the envelope with its result as cls, as NetroidRequest does; cls ResultBean (the
	 * Request default) means no declared type, and the result is left as Gson's plain maps and
	 * lists.
	 * @throws JsonSyntaxException when the body is not an envelope
	 */
	static ResultBean<?> parseToValue(HttpResponse httpResp, Class<?> cls) throws IOException {
		String body = readBody(httpResp);
		return decodeEnvelope(body, cls);
	}

	private static ResultBean<?> decodeEnvelope(String body, Class<?> cls) {
		Class<?> resultCls = (cls == null || cls == ResultBean.class) ? Object.class : cls;
		ResultBean<?> bean = new Gson().fromJson(body, TypeToken.getParameterized(ResultBean.class, resultCls).getType());
		if (bean == null) {
			throw new JsonSyntaxException("empty response");
		}
		return bean;
	}

	/**
	 * Saves the body to file, telling listener the percentage done (Progress values 0 to 100, 100
	 * once at the end). A JSON answer is the server refusing the download: it is decoded and
	 * returned instead, and the file is left as it was.
	 * @return null when the file was written, otherwise the server's envelope
	 */
	static ResultBean<?> parseToFile(HttpResponse httpResp, File file, Class<?> cls, String requesterId,
			BaseListener listener) throws IOException {
		HttpEntity entity = httpResp.getEntity();
		if (entity == null) {
			throw new IOException("no entity");
		}
		Header type = entity.getContentType();
		if (type != null && type.getValue() != null && type.getValue().toLowerCase().contains("json")) {
			return decodeEnvelope(EntityUtils.toString(entity, CHARSET), cls);
		}

		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long total = entity.getContentLength();
		long done = 0;
		long lastPercent = -1;
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				// Without a known length only the final 100 is reported.
				if (total > 0 && listener != null) {
					long percent = done * 100 / total;
					if (percent != lastPercent && percent < 100) {
						lastPercent = percent;
						listener.onThreadProgress(new Progress(requesterId, percent));
					}
				}
			}
			out.flush();
		} finally {
			try {
				out.close();
			} finally {
				in.close();
			}
		}
		if (listener != null) {
			listener.onThreadProgress(new Progress(requesterId, 100));
		}
		return null;
	}

	/**
	 * Decodes the envelope with org.json and adds each object of its "result" array to messages.
	 * The returned bean holds code and msg, and the same list as its result.
	 */
	static ResultBean<?> parseToMessage(HttpResponse httpResp, List<JSONObject> messages) throws IOException {
		String body = readBody(httpResp);
		ResultBean<List<JSONObject>> bean = new ResultBean<List<JSONObject>>();
		try {
			JSONObject root = new JSONObject(body);
			bean.setCode(root.optInt("code", ResponseCode.RESULT_DATA_ERROR));
			bean.setMsg(root.optString("msg", null));
			JSONArray array = root.optJSONArray("result");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject one = array.optJSONObject(i);
					if (one != null) {
						messages.add(one);
					}
				}
			}
		} catch (JSONException e) {
			throw new JsonSyntaxException(e.getMessage());
		}
		bean.setResult(messages);
		return bean;
	}

	/**
	 * The body as text, as the result of a successful bean.
	 */
	static ResultBean<?> parseToText(HttpResponse httpResp) throws IOException {
		ResultBean<String> bean = new ResultBean<String>();
		bean.setCode(ResponseCode.SUCCESS);
		bean.setResult(readBody(httpResp));
		return bean;
	}

	private static String readBody(HttpResponse httpResp) throws IOException {
		HttpEntity entity = httpResp.getEntity();
		if (entity == null) {
			return "";
		}
		return EntityUtils.toString(entity, CHARSET);
	}
}
