/*
 * Second registration screen: it finishes sign-up for the phone number stored under
 * key.temp.reg.name by sending that number with the SMS code, a filtered real name and a password,
 * and then logs in. Control runs through chained results in onNetroidSuccess. A successful
 * REG_VALIDATE starts a login with the stored name and password, and a successful LOGIN_URL sends
 * the login broadcasts and copies the stored password setting. A resend countdown on mMsgHandler
 * starts when the screen opens and again after each successful resend.
 */
package com.zallano.clinic.android.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

public class RegisterSecondActivity extends BroadcastBaseActivity implements View.OnClickListener {
	/**
	 * Phone number read once in onCreate; every request here uses it, so edits to the displayed
	 * name field are never sent.
	 */
	String mRegName;

	private EditText mNameTV;
	private EditText mRealNameTV;
	private EditText mPwdTV;

	private EditText mVerifyEt;

	private Button mRegisterBnt;
	private Button mGetVerifyBtn;
	private CheckBox mRegCb;
	private TextView mRegTvCb;

	private String ReqRegister = "regsecond";
	private String ReqGetVerify = "getverify";
	private String ReqLogin = "sclogin";

	private int mTimeCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen depends on this stored name and closes when it is empty or when there is no
		// app context.
		mRegName = SLYSH.config.getString("key.temp.reg.name", null);

		if (SLYSH.context == null || TextUtils.isEmpty(mRegName)) {
			finish();
		}
		else {
			setContentView(R.layout.login_registersecond);

			initUI();
			initData();
			addListener();

			// Starting the countdown on entry keeps the resend button unclickable for about the
			// first 60 seconds.
			initVerifyTimer();
		}
	}

	@Override
	protected void onDestroy() {
		if (mMsgHandler != null) {
			// Stops pending countdown ticks so none touches the button after the activity is
			// destroyed.
			mMsgHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void initUI() {
		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.register_title);

		mNameTV = (EditText) findViewById(R.id.name);
		mVerifyEt = (EditText) findViewById(R.id.verifycodeet);
		mRealNameTV = (EditText) findViewById(R.id.realname);
		mPwdTV = (EditText) findViewById(R.id.pwd);

		mGetVerifyBtn = (Button) findViewById(R.id.bnt_get_verify);
		mRegisterBnt = (Button) findViewById(R.id.bnt_register_ok);
		mRegCb = (CheckBox) findViewById(R.id.cb_reg);
		mRegTvCb = (TextView) findViewById(R.id.tv_cb_reg);
	}

	private void initData() {
		mNameTV.setText(mRegName);
	}

	private void addListener() {
		mGetVerifyBtn.setOnClickListener(this);
		mRegisterBnt.setOnClickListener(this);
		mRegTvCb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_get_verify:
			doResendSms();
			break;
		// Tapping the agreement text opens the registration terms URL in a web view with a title.
		case R.id.tv_cb_reg:
			Intent intent = new Intent(this, ComWebViewActivity.class);
			intent.putExtra(ComWebViewActivity.HAS_TITLE, true);
			intent.putExtra(ComWebViewActivity.WEB_URL, HttpWebUrl.getRegisterUrl());
			startActivity(intent);
			break;
		case R.id.bnt_register_ok:
			doSecondRegister();
			break;
		default:
			break;
		}
	}

	private void doResendSms() {
		// No check is needed here because onCreate already required mRegName to be non-empty.
		if (nKit.resendSms(mRegName, ReqGetVerify, this)) {
			showProgressDialog("", ReqGetVerify, BaseNetActivity.TypeKit.NETROID);
		}
	}

	/**
	 * Checks run in this order: stored number format, code present, real name present, filtered
	 * real name format, password present, password format, agreement box ticked. The first failure
	 * shows a toast and stops.
	 */
	private void doSecondRegister() {
		if (!OtherUtilities.checkMobile(mRegName)) {
			OtherUtilities.showToast(getString(R.string.register_prompt_name_format_error));
			return;
		}
		String regPin = mVerifyEt.getText().toString().trim();
		if (TextUtils.isEmpty(regPin)) {
			OtherUtilities.showToast(getString(R.string.register_prompt_pincode_error));
			return;
		}
		String realNameStr = mRealNameTV.getText().toString().trim();
		// The empty check uses the raw text, but the format check and the request use the filtered
		// value. Input that the filter changes is therefore judged and sent in its filtered form.
		String realName = OtherUtilities.filterInputStr(realNameStr);
		if (TextUtils.isEmpty(realNameStr)) {
			OtherUtilities.showToast(getString(R.string.register_realname_no_input));
		} else if (!OtherUtilities.checkRealName(realName)) {
			OtherUtilities.showToast(getString(R.string.register_prompt_realname_format_error));
			mRealNameTV.setFocusable(true);
		} else {
			String regPwd = mPwdTV.getText().toString().trim();
			if (TextUtils.isEmpty(regPwd)) {
				OtherUtilities.showToast(getString(R.string.login_account_pwd_tip));
			} else if (!OtherUtilities.checkPwd(regPwd)) {
				OtherUtilities.showToast(getString(R.string.register_prompt_pwd_format_error));
				mPwdTV.setFocusable(true);
			} else if (!mRegCb.isChecked()) {
				OtherUtilities.showToast("请先阅读注册协议");
			} else {
				if (nKit.registerSecond(mRegName, regPwd, regPin, realName, ReqRegister, this)) {
					showProgressDialog("", ReqRegister, BaseNetActivity.TypeKit.NETROID);
				}

			}
		}
	}

	// Disables the verify button and counts down 60 seconds before it can be used again
	private void initVerifyTimer() {
		// Cleared first because the old handler's pending tick would post through the field to the
		// new handler and double the tick rate.
		if (mMsgHandler != null) {
			mMsgHandler.removeCallbacksAndMessages(null);
		}

		mMsgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Keeps at most one tick queued.
					removeMessages(1);
					// Starting at 60, the button shows 60 down to 1 on ticks 1000 ms apart, then
					// becomes clickable on the tick that finds 0.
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
		mGetVerifyBtn.setClickable(false);
		mTimeCount = 60;
		mMsgHandler.sendEmptyMessageDelayed(1, 100);
	}

	private void processResendSms(int opcode) {
		// A code of 1 restarts the countdown from 60; other codes leave the button as it was.
		if (opcode == 1) {
			initVerifyTimer();
		}
	}

	private void processRegisterSecondResult(int opcode) {
		if (opcode == 1) {
			// Logs in with the stored temp name and password, not with the typed fields; a code
			// other than 1 does nothing.
			String regName = SLYSH.config.getString("key.temp.reg.name", null);
			String regPwd = SLYSH.config.getString("key.temp.reg.pwd", null);
			if (nKit.login(regName, regPwd, ReqLogin, this)) {
				showProgressDialog("", ReqLogin, BaseNetActivity.TypeKit.NETROID);
			}
		}
	}

	private void processLoginResult(int opcode) {
		if (opcode == 1) {
			// Sends the login-finished and UI-sync broadcasts, then copies the stored login
			// password into key_login_password_setting; a code other than 1 does nothing.
			sendBroadcast(new Intent("action.slysh.login.ok.to.finish"));
			sendBroadcast(new Intent("action.slysh.login.ok.sync.ui"));
			SLYSH.config.put("key_login_password_setting", SLYSH.config.getString("key.account.login.pwd", null));
		}
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		// Each response type moves a different step forward; any other type is ignored.
		switch (apiType) {
		case RESEND_SMS:
			processResendSms(data.getCode());
			break;
		case REG_VALIDATE:
			processRegisterSecondResult(data.getCode());
			break;
		case LOGIN_URL:
			processLoginResult(data.getCode());
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing is handled here; every result this screen uses arrives through onNetroidSuccess.
	 */
	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

	}

}
