/*
 * First registration screen: it takes a phone number, checks it and sends it with nKit.register.
 * On a result code of 1 it opens RegisterSecondActivity, where the code, real name and password
 * are entered.
 */
package com.zallano.clinic.android.ui.login;

import android.content.Intent;
import android.os.Bundle;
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

public class RegisterFirstActivity extends BroadcastBaseActivity implements View.OnClickListener {
	private EditText mNameTV;

	private Button mRegisterBnt;

	/**
	 * Tag passed both to nKit.register and to showProgressDialog for this request.
	 */
	private String ReqRegister = "regfirst";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no app context the screen closes before any view is bound.
		if (SLYSH.context == null) {
			finish();
		} else {
			setContentView(R.layout.login_registerfirst);

			initUI();
			initData();
			addListener();
		}
	}

	private void initUI() {
		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.register_title);

		mNameTV = (EditText) findViewById(R.id.name);
		mRegisterBnt = (Button) findViewById(R.id.bnt_register);
	}

	private void initData() {
		// Fills the phone field from the stored temp registration name; a missing or empty value
		// leaves it blank.
		String tmpName = SLYSH.config.getString("key.temp.reg.name", null);
		if (!TextUtils.isEmpty(tmpName)) {
			mNameTV.setText(tmpName);
		}

	}

	private void addListener() {
		mRegisterBnt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_register:
			doRegister();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty number only shows a toast, while a bad format also makes the field focusable. A
	 * request goes out only for a number that passes checkMobile, and the progress dialog appears
	 * only if nKit.register returns true.
	 */
	private void doRegister() {
		String regName = mNameTV.getText().toString().trim();
		if (TextUtils.isEmpty(regName)) {
			OtherUtilities.showToast(getString(R.string.register_account_name_tip));
		} else if (!OtherUtilities.checkMobile(regName)) {
			OtherUtilities.showToast(getString(R.string.register_prompt_name_format_error));
			mNameTV.setFocusable(true);
		} else {
			if (nKit.register(regName, ReqRegister, this)) {
				showProgressDialog("", ReqRegister, BaseNetActivity.TypeKit.NETROID);
			}
		}
	}

	private void processRegisterResult(int opcode) {
		// The next screen reads its number from key.temp.reg.name, not from this field, and closes
		// itself if that key is empty.
		if (opcode == 1) {
			startActivity(new Intent(this, RegisterSecondActivity.class));
		}
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
		case REGISTER:
			processRegisterResult(data.getCode());
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

	}

}
