/*
 * Checks the two typed passwords on the device and only then sends one request. The reply in
 * onNetroidSuccess either closes the screen or empties both fields for another try. Login is asked
 * for before any check is made, and the forget link opens ForgetPayPwdActivity instead.
 */
package com.zallano.clinic.android.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

/**
 * 设置支付密码activity
 * The balance payment password: six digits, typed twice, sent with RECHARGE_SETTING.
 */
public class SettingPayPwdActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * This tag is passed to both the request and the progress dialog so the base class can match
     * the two.
     */
    private String ReqSettingPwd = "settingpaypwd";

    private EditText mPwdEt;
    private EditText mPwdAgainEt;
    private Button mDoPwdBnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_pay_pwd);
        initUI();
    }

    private void initUI() {
        ComTitleLayout c = (ComTitleLayout) findViewById(R.id.comTitleId);
        c.getMiddleText().setText(R.string.screens_pay_pwd_title);

        mPwdEt = (EditText) findViewById(R.id.pwd);
        mPwdAgainEt = (EditText) findViewById(R.id.pwd_again);
        mDoPwdBnt = (Button) findViewById(R.id.bnt_pwd_ok);
        mDoPwdBnt.setOnClickListener(this);
        findViewById(R.id.tv_forget_pay_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_pwd_ok:
                doSettingPwd();
                break;
            case R.id.tv_forget_pay_pwd:
                startActivity(new Intent(this, ForgetPayPwdActivity.class));
                break;
        }
    }

    private void doSettingPwd() {
        // Both entries are trimmed, so surrounding spaces count neither for the format check nor
        // for the comparison.
        String pwd = mPwdEt.getText().toString().trim();
        String pwdAgain = mPwdAgainEt.getText().toString().trim();
        // Without an account the login screen opens and nothing typed is checked.
        if (!AccountManager.hasLogin()) {
            LoginActivity.startLogin(this);
        } else if (TextUtils.isEmpty(pwd)) {
            OtherUtilities.showToast(getString(R.string.login_account_pay_pwd_tip));
            mPwdEt.requestFocus();
        } else if (!OtherUtilities.checkPincode(pwd)) {
            OtherUtilities.showToast(getString(R.string.register_prompt_pay_pwd_format_error));
            mPwdEt.requestFocus();
        } else if (!pwd.equals(pwdAgain)) {
            OtherUtilities.showToast(getString(R.string.screens_pay_pwd_not_same));
            mPwdAgainEt.requestFocus();
        } else {
            // The dialog shows only when the request was actually sent, as reported by the
            // returned boolean.
            if (nKit.rechargeSettingPassword(pwd, ReqSettingPwd, this)) {
                showProgressDialog("", ReqSettingPwd, BaseNetActivity.TypeKit.NETROID);
            }
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case RECHARGE_SETTING:
                // A code of 1 means the server stored the password. The screen then closes, and
                // the caller sees no result code.
                if (data.getCode() == 1) {
                    OtherUtilities.showToast(getString(R.string.screens_pay_pwd_ok));
                    finish();
                } else {
                    // The server's message has been shown by the base class.
                    mPwdEt.setText("");
                    mPwdAgainEt.setText("");
                }
                break;
        }
    }
}
