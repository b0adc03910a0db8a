/*
 * Shows a login form, checks the typed phone number and password, and sends the login request
 * through the inherited nKit helper. The reply arrives in onNetroidSuccess, which passes the login
 * result code to processLoginResult. On code 1, processLoginResult sends two broadcasts and stores
 * a hashed copy of the password in SLYSH.config. The register and forgot-password controls open
 * their own screens, and onCreate closes this screen at once when SLYSH.context is null.
 */
package com.zallano.clinic.android.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

public class LoginActivity extends BroadcastBaseActivity implements View.OnClickListener {
	private String loginName;
	private String loginPwd;

	private EditText mEtName;
	private EditText mEtPwd;

	private Button mBtnLogin;
	private Button mBtnRegistNew;
	private TextView mTvForgetPwd;

	/**
	 * The same tag goes to both nKit.login and showProgressDialog, so the dialog is tied to this
	 * login request.
	 */
	private String ReqLogin = "sclogin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_login);
		// When SLYSH.context is null the screen finishes without initView, so no views are looked
		// up and no click listeners are set.
		if (SLYSH.context == null) {
			finish();
		} else {
			initView();
		}
	}

	private void initView() {
		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText("登录");
		mEtName = (EditText) findViewById(R.id.name);
		mEtPwd = (EditText) findViewById(R.id.pwd);
		mBtnLogin = (Button) findViewById(R.id.bnt_login);
		mBtnRegistNew = (Button) findViewById(R.id.bnt_registerr);
		mTvForgetPwd = (TextView) findViewById(R.id.forgetpwd);

		mBtnLogin.setOnClickListener(this);
		mBtnRegistNew.setOnClickListener(this);
		mTvForgetPwd.setOnClickListener(this);
		// Prefills the name from the saved account key; the null default leaves the field empty
		// when nothing is stored.
		mEtName.setText(SLYSH.config.getString("key.account.login.name", null));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The checks run in order: empty name, name format, empty password, then password format. The
	 * first failure shows its toast and stops, and only input that passes all four is sent. The
	 * trimmed values stay in fields so processLoginResult can hash loginPwd later.
	 */
	private void doLogin() {
		loginName = mEtName.getText().toString().trim();
		loginPwd = mEtPwd.getText().toString().trim();
		if (TextUtils.isEmpty(loginName)) {
			OtherUtilities.showToast(getString(R.string.login_prompt_name_empty));
			mEtName.setFocusable(true);
		} else if (!OtherUtilities.checkMobile(loginName)) {
			OtherUtilities.showToast(getString(R.string.login_prompt_name_format_error));
			mEtName.setFocusable(true);
		} else if (TextUtils.isEmpty(loginPwd)) {
			OtherUtilities.showToast(getString(R.string.login_account_pwd_tip));
			mEtPwd.setFocusable(true);
		} else if (!OtherUtilities.checkPwd(loginPwd)) {
			OtherUtilities.showToast(getString(R.string.login_prompt_pwd_format_error));
		} else {
			// The progress dialog appears only when login returns true.
			if (nKit.login(loginName, loginPwd, ReqLogin, this)) {
				showProgressDialog("", ReqLogin, BaseNetActivity.TypeKit.NETROID);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_registerr:
			startActivity(new Intent(this, RegisterFirstActivity.class));
			break;
		case R.id.bnt_login:
			doLogin();
			break;
		case R.id.forgetpwd:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	private void processLoginResult(int opcode) {
		// Any code other than 1 is ignored here.
		if (opcode == 1) {
			sendBroadcast(new Intent("action.slysh.login.ok.to.finish"));
			sendBroadcast(new Intent("action.slysh.login.ok.sync.ui"));
			// Hashes the password trimmed by the most recent doLogin call.
			SLYSH.config.put("key_login_password_setting", OtherUtilities.hashPwd(loginPwd));
		}
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		// Replies for any API type other than LOGIN_URL are ignored.
		switch (apiType) {
		case LOGIN_URL:
			processLoginResult(data.getCode());
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

	}

	public static void startLogin(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}
}
