package com.zallano.clinic.android.net;

/**
 * The server's JSON envelope, {"code":1,"msg":"...","result":...}, decoded with Gson as
 * ResultBean&lt;T&gt; where T is the class the request names for the result. code 1 is success
 * (ResponseCode.SUCCESS); other codes come with msg, the text shown to the user.
 */
public class ResultBean<T> {

	private int code;
	private String msg;
	private T result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
