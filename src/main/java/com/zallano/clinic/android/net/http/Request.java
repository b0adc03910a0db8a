/*
 * Describes one HTTP call for HttpSynRequest: host, API entry, method, form fields, upload files,
 * how the reply is parsed, the listener, and an optional requesterId used for cancelling. Defaults
 * are POST, KVALUE parsing and ResultBean as parse class.
 */
package com.zallano.clinic.android.net.http;

import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;

import java.io.File;
import java.util.HashMap;

import org.apache.http.HttpHost;

public class Request {
	public enum Method {
		POST, GET
	}

	public enum ProcessType {
		KVALUE, // out:result
		FILE, // out:filePath,result
		MESSAGE, // out:messages
		TEXT}

	public HttpHost host;
	public HttpApi.ABean api;
	public ProcessType type = ProcessType.KVALUE;
	public Method method = Method.POST;
	public HashMap<String, String> params;
	public HashMap<String, File> files;
	public String filePath;
	public Class<?> cls = ResultBean.class;
	public BaseListener mBaseListener;
	public String requesterId;
	public int arg0;
	public Object obj;

	public Request(HttpHost host, HttpApi.ABean api) {
		this(host, api, true);
	}

	/**
	 * A new ABean is always built, so the caller's one is unchanged; isAppgetDomain appends
	 * HttpApi.apiSuffixCode() to its url.
	 */
	public Request(HttpHost host, HttpApi.ABean api, boolean isAppgetDomain) {
		this.host = host;
		if (isAppgetDomain) {
			this.api = new HttpApi.ABean(api.atype, api.url
					+ HttpApi.apiSuffixCode());
		} else {
			this.api = new HttpApi.ABean(api.atype, api.url);
		}
	}
	
	/**
	 * Used by HttpSynRequest to choose which queued requests to remove.
	 */
	public interface RequestFilter {
		boolean apply(Request request);
	}
}
