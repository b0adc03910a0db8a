/*
 * Resets the payment password in two steps: a verification-code request for the typed phone
 * number, then a commit of that code with the new password. Both button handlers first require the
 * typed name to be non-empty, to equal the stored "key.account.login.name" value and to pass the
 * mobile check, then send a request tagged ReqResetPwd or ReqResetPwCommit. Replies arrive in
 * onNetroidSuccess. A code-1 reply to the first request starts a 60-second countdown on the
 * get-code button through mMsgHandler, which onDestroy clears. A code-1 reply to the commit
 * records "key.has.pay.password" as true and closes the screen.
 */
package com.zallano.clinic.android.ui.setting;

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
import com.zallano.clinic.android.ui.login.BroadcastBaseActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

/**
 * 忘记支付密码activity
 */
public class ForgetPayPwdActivity extends BroadcastBaseActivity implements View.OnClickListener {

    /**
     * Request tags passed both to the nKit call and to showProgressDialog, so the progress dialog
     * is tied to the request that opened it.
     */
    private String ReqResetPwd = "resetpwd";
    private String ReqResetPwCommit = "resetpwcommit";

    private EditText mNameTV;
    private EditText mVerifyEt;
    private EditText mPwdTV;
    private Button mGetVerifyBtn;
    private Button mDoPwdBnt;

    private String mNameStr;

    private String forgetPwd;

    /**
     * Seconds left on the get-code button; initVerifyTimer sets it to 60, each tick lowers it by
     * one, and 0 means the button is usable again.
     */
    private int mTimeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no global context the screen finishes before inflating its layout, so initUI and
        // addListener never run and the view fields stay null.
        if (SLYSH.context == null) {
            finish();
        } else {
            setContentView(R.layout.setting_forget_pay_pwd);
            initUI();
            addListener();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending countdown ticks, which would otherwise fire after the activity is gone
        // and write to its button.
        if (mMsgHandler != null) {
            mMsgHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initUI() {
        ComTitleLayout c = (ComTitleLayout) findViewById(R.id.comTitleId);
        c.getMiddleText().setText("找回支付密码");

        mNameTV = (EditText) findViewById(R.id.name);
        mVerifyEt = (EditText) findViewById(R.id.inputverifycodeet);
        mPwdTV = (EditText) findViewById(R.id.pwd);

        mGetVerifyBtn = (Button) findViewById(R.id.bnt_get_verify);
        mDoPwdBnt = (Button) findViewById(R.id.bnt_pwd_ok);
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
        }
    }

    /**
     * Checks run in a fixed order and only the first failing one shows a toast; if no login name
     * is stored, getString gives null, equals returns false and the mismatch toast is shown.
     */
    private void doResetPwd() {
        String nameStr = mNameTV.getText().toString().trim();
        String strName = SLYSH.config.getString("key.account.login.name", null);
        if (TextUtils.isEmpty(nameStr)) {
            OtherUtilities.showToast(getString(R.string.login_prompt_name_empty));
            mNameTV.setFocusable(true);
        } else if (!nameStr.equals(strName)) {
            OtherUtilities.showToast(getString(R.string.login_prompt_name_not_equally));
            mNameTV.setFocusable(true);
        } else if (!OtherUtilities.checkMobile(nameStr)) {
            OtherUtilities.showToast(getString(R.string.login_prompt_name_format_error));
            mNameTV.setFocusable(true);
        } else {
            // 先执行发送短信请求，成功后开始60秒计时，再显示重新获取界面
            if (nKit.resetPayPwdVifiy(nameStr, ReqResetPwd, this)) {
                // The dialog opens only when resetPayPwdVifiy returns true; on false nothing on
                // screen changes and no message is shown.
                showProgressDialog("", ReqResetPwd, BaseNetActivity.TypeKit.NETROID);
            }
        }
    }

    /**
     * Repeats the three name checks of doResetPwd, then needs a non-empty code and a new password
     * that is non-empty and passes checkPincode; only the code and password are sent, the name is
     * just checked.
     */
    private void doResetPwdCommit() {
        String nameStr = mNameTV.getText().toString().trim();
        String strName = SLYSH.config.getString("key.account.login.name", null);

        if (TextUtils.isEmpty(nameStr)) {
            OtherUtilities.showToast(getString(R.string.login_prompt_name_empty));
            mNameTV.setFocusable(true);
        } else if (!nameStr.equals(strName)) {
            OtherUtilities.showToast(getString(R.string.login_prompt_name_not_equally));
            mNameTV.setFocusable(true);
        } else if (!OtherUtilities.checkMobile(nameStr)) {
            OtherUtilities.showToast(getString(R.string.login_prompt_name_format_error));
            mNameTV.setFocusable(true);
        } else {
            String forgetPin = mVerifyEt.getText().toString().trim();
            if (TextUtils.isEmpty(forgetPin)) {
                OtherUtilities.showToast(getString(R.string.register_prompt_pincode_error));
            } else {
                forgetPwd = mPwdTV.getText().toString().trim();
                if (TextUtils.isEmpty(forgetPwd)) {
                    OtherUtilities.showToast(getString(R.string.login_account_pay_pwd_tip));
                } else if (!OtherUtilities.checkPincode(forgetPwd)) {
                    OtherUtilities.showToast(getString(R.string.register_prompt_pay_pwd_format_error));
                    mPwdTV.setFocusable(true);
                } else {
                    if (nKit.resetPayPwCommit(forgetPin, forgetPwd, ReqResetPwCommit, this)) {
                        showProgressDialog("", ReqResetPwCommit, BaseNetActivity.TypeKit.NETROID);
                    }
                }
            }

        }
    }

    /**
     * Trace: the first tick comes after 100 ms and shows "60秒" with the count dropping to 59;
     * ticks then repeat each second down to "1秒" (count 0), and the next tick sees 0, re-enables
     * the button and shows "重新获取", about 60.1 s in all.
     */
    private void initVerifyTimer() {
        if (mMsgHandler != null) {
            mMsgHandler.removeCallbacksAndMessages(null);
        }
        // Any earlier handler's messages are removed first, so a second successful request
        // restarts the countdown instead of running two chains.
        mMsgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Drops any other queued tick so only one countdown chain keeps running.
                        removeMessages(1);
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

    /**
     * Only code 1 starts the countdown; any other code leaves the button clickable and shows
     * nothing.
     */
    private void processResetPwdResult(int opcode) {
        if (opcode == 1) {
            initVerifyTimer();
        }
    }

    /**
     * Left empty; this screen only reacts to replies through onNetroidSuccess.
     */
    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case RESET_PAY_PWD:
                processResetPwdResult(data.getCode());
                break;
            case RESET_PAY_PWD_COMMIT:
                // Code 1 means success, 1007 a wrong code and 1009 too many attempts, per the
                // toasts; any other code shows nothing and the screen stays open.
                if (data.getCode() == 1) {
                    OtherUtilities.showToast("重置支付密码成功");
                    // The flag is stored as the string "true", not as a boolean.
                    SLYSH.config.put("key.has.pay.password", String.valueOf(true));
                    finish();
                } else if (data.getCode() == 1007) {
                    OtherUtilities.showToast("验证码错误");
                } else if (data.getCode() == 1009) {
                    OtherUtilities.showToast("验证码尝试超限");
                }
                break;
        }
    }
}
