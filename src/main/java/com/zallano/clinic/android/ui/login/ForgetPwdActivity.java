/*
 * Runs a two-step password reset for a phone-number account. The get-code button sends a reset
 * request for the entered number, and the confirm button sends the number, the code and the new
 * password together. Both requests share the same phone checks and return through
 * onNetroidSuccess, where only a result code of 1 moves on. For the first request that starts the
 * resend countdown; for the second it stores the account name, broadcasts and opens the login
 * screen. The countdown runs on mMsgHandler, which is replaced on each restart and cleared in
 * onDestroy.
 */
package com.zallano.clinic.android.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

public class ForgetPwdActivity extends BroadcastBaseActivity implements View.OnClickListener {
	private EditText mNameTV;
	private EditText mPwdTV;

	private Button mDoPwdBnt;

	private String mNameStr;

	private EditText mVerifyEt;
	private Button mGetVerifyBtn;

	/**
	 * Each tag is passed both to the nKit call and to showProgressDialog for the same request.
	 */
	private String ReqResetPwd = "resetpwd";
	private String ReqResetPwCommit = "resetpwcommit";

	/**
	 * Seconds left on the resend countdown; it is set to 60 when a countdown starts and drops by
	 * one per tick until it reaches 0.
	 */
	private int mTimeCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no app context the screen closes before setContentView, so no views are bound and
		// no listeners are set.
		if (SLYSH.context == null) {
			finish();
		} else {
			setContentView(R.layout.login_forgetpwd);

			initUI();
			initData();
			addListener();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so none touches the button after the activity is gone; the
		// null check covers a handler that was never assigned.
		if (mMsgHandler != null) {
			mMsgHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void initUI() {
		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.forgetpwd_title);

		mNameTV = (EditText) findViewById(R.id.name);
		mVerifyEt = (EditText) findViewById(R.id.inputverifycodeet);
		mPwdTV = (EditText) findViewById(R.id.pwd);

		mGetVerifyBtn = (Button) findViewById(R.id.bnt_get_verify);
		mDoPwdBnt = (Button) findViewById(R.id.bnt_pwd_ok);
	}

	private void initData() {
		// Fills the phone field from the stored temp reset name when one exists; a missing or
		// empty value leaves the field blank.
		String namestr = SLYSH.config.getString("key.temp.reset.pwd.name", null);
		if (!TextUtils.isEmpty(namestr)) {
			mNameTV.setText(namestr);
		}

	}

	private void addListener() {
		mGetVerifyBtn.setOnClickListener(this);
		mDoPwdBnt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_get_verify:
			doResetPwd();
			break;
		case R.id.bnt_pwd_ok:
			doResetPwdCommit();
			break;
		default:
			break;
		}
	}

	private void doResetPwd() {
		String nameStr = mNameTV.getText().toString().trim();
		if (TextUtils.isEmpty(nameStr)) {
			OtherUtilities.showToast(getString(R.string.login_prompt_name_empty));
			mNameTV.setFocusable(true);
		} else if (!OtherUtilities.checkMobile(nameStr)) {
			OtherUtilities.showToast(getString(R.string.login_prompt_name_format_error));
			mNameTV.setFocusable(true);
		} else {
			// The progress dialog is shown only when nKit.resetPwd returns true.
			if (nKit.resetPwd(nameStr, ReqResetPwd, this)) {
				showProgressDialog("", ReqResetPwd, BaseNetActivity.TypeKit.NETROID);
			}
		}
	}
	
	/**
	 * Checks run in this order: phone present, phone format, code present, password present,
	 * password format. The first failure shows a toast and nothing is sent.
	 */
	private void doResetPwdCommit() {
		String nameStr = mNameTV.getText().toString().trim();
		if (TextUtils.isEmpty(nameStr)) {
			OtherUtilities.showToast(getString(R.string.login_prompt_name_empty));
			mNameTV.setFocusable(true);
		} else if (!OtherUtilities.checkMobile(nameStr)) {
			OtherUtilities.showToast(getString(R.string.login_prompt_name_format_error));
			mNameTV.setFocusable(true);
		} else {
			String forgetPin = mVerifyEt.getText().toString().trim();
			if (TextUtils.isEmpty(forgetPin)) {
				OtherUtilities.showToast(getString(R.string.register_prompt_pincode_error));
				return;
			}
			String forgetPwd = mPwdTV.getText().toString().trim();
			if (TextUtils.isEmpty(forgetPwd)) {
				OtherUtilities.showToast(getString(R.string.login_account_pwd_tip));
			} else if (!OtherUtilities.checkPwd(forgetPwd)) {
				OtherUtilities.showToast(getString(R.string.register_prompt_pwd_format_error));
				mPwdTV.setFocusable(true);
			} else if (nKit.resetPwCommit(nameStr, forgetPwd, forgetPin, ReqResetPwCommit, this)) {
				showProgressDialog("", ReqResetPwCommit, BaseNetActivity.TypeKit.NETROID);
			}
		}
	}

	// Disables the verify button and counts down 60 seconds before it can be used again
	private void initVerifyTimer() {
		// The old handler's pending tick is removed first because its handleMessage posts through
		// the mMsgHandler field. That field then points at the new handler, so two ticks would run
		// each second.
		if (mMsgHandler != null) {
			mMsgHandler.removeCallbacksAndMessages(null);
		}

		mMsgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Removes any other queued tick so only one countdown chain stays live.
					removeMessages(1);
					// Trace: the first tick comes after 100 ms, shows 60 and sets the count to 59.
					// Ticks follow every 1000 ms down to showing 1, and the next tick finds 0 and
					// re-enables the button, about 60.1 s after the start.
					if (mTimeCount <= 0) {
						mGetVerifyBtn.setClickable(true);
						mGetVerifyBtn.setText("重新获取");
						mTimeCount = 0;

					} else {
						mGetVerifyBtn.setText(mTimeCount + "秒");
						mTimeCount--;
						mMsgHandler.sendEmptyMessageDelayed(1, 1000);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// With clickability off, taps on the button do not reach onClick until the count runs out.
		mGetVerifyBtn.setClickable(false);
		mTimeCount = 60;
		mMsgHandler.sendEmptyMessageDelayed(1, 100);
	}

	private void processResetPwdResult(int opcode) {
		// A code of 1 counts as success; any other code leaves the button as it was.
		if (opcode == 1) {
			initVerifyTimer();
		}
	}
	
	private void processResetPwCommitResult(int opcode) {
		if (opcode == 1) {
			// The login name saved here is the stored temp reset name, not the current text of the
			// phone field.
			String namestr = SLYSH.config.getString("key.temp.reset.pwd.name", null);
			SLYSH.config.put("key.account.login.name", namestr);
			// Sends the same login-finished action that RegisterSecondActivity sends, then opens
			// the login screen.
			sendBroadcast(new Intent("action.slysh.login.ok.to.finish"));
			OtherUtilities.showToast("密码修改成功，请重新登录");
			LoginActivity.startLogin(this);
		}
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		// Dispatches by API type; responses of any other type are ignored.
		switch (apiType) {
		case RESET_PWD:
			processResetPwdResult(data.getCode());
			break;
			
		case RESET_PW_COMMIT:
			processResetPwCommitResult(data.getCode());
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing is handled here; both reset results are handled in onNetroidSuccess.
	 */
	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

	}

}
