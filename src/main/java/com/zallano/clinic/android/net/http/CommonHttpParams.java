/*
 * Keeps one shared Apache HttpParams object with fixed timeouts and writes a freshly built
 * User-Agent into it every time it is fetched. The timeouts are set once in the static
 * initializer, and the agent string is assembled from system and locale info.
 */
package com.zallano.clinic.android.net.http;

import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.SystemInfo;

import java.util.Locale;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CommonHttpParams {
	private static HttpParams mReqParams = null;
	static {
		mReqParams = new BasicHttpParams();
		// Apache HttpParams timeouts are in milliseconds: 120000 ms for socket reads and 10000 ms
		// for establishing the connection.
		HttpConnectionParams.setSoTimeout(mReqParams, 120 * 1000);
		HttpConnectionParams.setConnectionTimeout(mReqParams, 10 * 1000);
	}
	public static HttpParams getHttpParams() {
		// The same static instance is mutated and returned on every call, so each caller shares it
		// and sees the latest User-Agent.
		HttpProtocolParams.setUserAgent(mReqParams, UserAgent.getUserAgent());
		return mReqParams;
	}
	
	static class UserAgent {
		static String TAG = UserAgent.class.getSimpleName();
		public static String getUserAgent() {
			
			StringBuilder sb = new StringBuilder();
			// Produces the form name/version(model; Android osVersion; language). For example, it
			// yields "…/2.1(Pixel; Android 9; en)" for those inputs.
			sb.append("YiXin/").append(SystemInfo.getVersionName()).append("(");
			sb.append(SystemInfo.getDeviceModel()).append("; ");
			sb.append("Android ").append(SystemInfo.getOsVersion()).append("; ");
			sb.append(Locale.getDefault().getLanguage()).append(")");
			String useragent = sb.toString();
			Print.v(TAG, "useragent = " + useragent);
			return useragent;
		}
	}
}
