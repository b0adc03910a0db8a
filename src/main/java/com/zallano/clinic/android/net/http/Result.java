/*
 * Carries the outcome of one Request: its opCode (0 until set), the parsed bean and, for MESSAGE
 * requests, the message list.
 */
package com.zallano.clinic.android.net.http;

import com.zallano.clinic.android.net.ResultBean;

import java.util.List;

import org.json.JSONObject;

public class Result {
	public Request req;
	public int opCode;
	public List<JSONObject> messages;
	public ResultBean<?> retbean;

	public Result(Request r) {
		super();
		req = r;
	}
}
