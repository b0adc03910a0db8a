/*
 * Handles two broadcast actions on the IntentService worker thread. A message action makes
 * SLYSH.htKit retrieve messages when a login exists, and a daemon-start action makes it fetch the
 * user's own profile when a current account exists; any other action does nothing.
 */
package com.zallano.clinic.android.system;

import android.app.IntentService;
import android.content.Intent;

import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.utility.Print;

/**
 * @ClassName: BroadcastProcessService
 * @Description: 广播事件处理服务
 */
public class BroadcastProcessService extends IntentService {

	private final static String TAG = BroadcastProcessService.class
			.getSimpleName();

	public BroadcastProcessService() {

		// The name passed to super labels the worker thread that runs onHandleIntent.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// Comparing against the literal first means a null action matches neither branch instead
		// of throwing.
		if ("action.slysh.fps.message".equals(action)) {

			String messageContent = intent
					.getStringExtra("key.yixin.message.content");

			Print.i(TAG, intent.getAction() + ":" + messageContent + "----->aaa");
			
			if (SLYSH.htKit != null&&AccountManager.hasLogin()) {
				SLYSH.htKit.retrieveMessage();
			}
		} else if ("action.slysh.daemonprocess.start".equals(action)) {
			// 获取个人登录信息
			Account account = AccountManager.getCurrentAccount();
			if (account != null && SLYSH.htKit != null) {
				SLYSH.htKit.getMyProfile();
			}
		}
	}
}
