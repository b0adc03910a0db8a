/*
 * Lazily created singleton that implements BaseListener but leaves all three callbacks empty, so
 * any result, progress or response delivered to it is dropped.
 */
package com.zallano.clinic.android.manager;

import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;

/**
 * 所有的其他与会话结合人维护
 */
public class AllOtherManager implements BaseListener {
	private static AllOtherManager instance;

	private AllOtherManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AllOtherManager getInstance() {
		if (instance == null) {
			instance = new AllOtherManager();
		}
		return instance;
	}

	@Override
	public void onThreadResponse(Result result) {
	}

	@Override
	public void onThreadProgress(Progress progress) {
	}

	@Override
	public void onNetroidResponse(HttpApi.AType iName, int resultCode,
			ResultBean<?> t, Object obj) {
	}
}
