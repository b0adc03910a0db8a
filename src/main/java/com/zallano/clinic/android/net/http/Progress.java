/*
 * Pairs a requester id with a progress amount.
 */
package com.zallano.clinic.android.net.http;

public class Progress {
	public String requesterId = null;
	public long value = 0;

	public Progress(String id, long prog) {
		requesterId = id;
		value = prog;
	}
}
