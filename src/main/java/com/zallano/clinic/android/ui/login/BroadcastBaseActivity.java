package com.zallano.clinic.android.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.zallano.clinic.android.entity.ComActions;
import com.zallano.clinic.android.ui.base.BaseNetActivity;

/**
 * 登录流程界面的基类（登录、注册、找回密码）
 * Each of these screens closes itself when "action.slysh.login.ok.to.finish" is sent, so a
 * successful login or password reset leaves none of them behind.
 */
public abstract class BroadcastBaseActivity extends BaseNetActivity {

	private BroadcastReceiver mFinishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFinishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Checked again because the same receiver could be given other actions.
				if (ComActions.ACTION_IN_LOGIN_OK_TO_FINISH.equals(intent.getAction())) {
					finish();
				}
			}
		};
		IntentFilter filter = new IntentFilter(ComActions.ACTION_IN_LOGIN_OK_TO_FINISH);
		// The broadcast is sent by this app only, so the receiver is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The flag overload exists only from API 33; older versions use the two-argument form.
			registerReceiver(mFinishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mFinishReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate. Nulling the field keeps a second pass from
		// unregistering twice.
		if (mFinishReceiver != null) {
			unregisterReceiver(mFinishReceiver);
			mFinishReceiver = null;
		}
		super.onDestroy();
	}
}
