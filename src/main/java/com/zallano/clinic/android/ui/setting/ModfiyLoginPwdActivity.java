/*
 * Screen for changing the login password, with three password fields, a checkbox that toggles
 * their visibility and a confirm button. Pressing confirm trims the fields into first, second and
 * three, checks them in a fixed order, and sends old and new passwords through nKit.changeUsePwd
 * only when every check passes. The reply arrives in onNetroidSuccess, which on code 1 saves a
 * hash of the new password under the same config key the old-password check reads, then closes the
 * screen.
 */
package com.zallano.clinic.android.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

public class ModfiyLoginPwdActivity extends BaseNetActivity implements View.OnClickListener {

	/**
	 * Passed to both the request and the progress dialog so the two share one identifier.
	 */
	private String tag = ModfiyLoginPwdActivity.class.getSimpleName();
	
	private ComTitleLayout titlelayout;
	private EditText etone, ettwo, etthree;
	/**
	 * Hold the trimmed input from the last confirm press; three must stay set until the reply
	 * arrives because the success handler hashes it.
	 */
	private String first, second, three;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_update_loginpass);
		setView();
		setData();
	}
	
	private void setData(){
	        	
	}
	
	private void setView(){
		titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText("修改登录密码");
		titlelayout.getMiddleText().setTextColor(getResources().getColor(R.color.colorPrimary));
		
		etone = (EditText) findViewById(R.id.pwd_one);
		
		ettwo = (EditText) findViewById(R.id.pwd_two);
		etthree = (EditText) findViewById(R.id.pwd_three);
		
		findViewById(R.id.confirm_bt).setOnClickListener(this);
		CheckBox ck = (CheckBox) findViewById(R.id.cb_check);
		// All three fields switch together: checked shows plain text, unchecked masks it again.
		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					etone.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ettwo.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					etthree.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					etone.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ettwo.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etthree.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_bt:
				checkEditText();
				break;
	
			default:
				break;
			}
	
	}
	
	private void checkEditText(){
		first=etone.getText().toString().trim();
		second = ettwo.getText().toString().trim();
		three = etthree.getText().toString().trim();
		
		// Stored password read from config, with an empty-string default when the key is missing.
		String password_bad = SLYSH.config.getString("key_login_password_setting", "");
		// Checks run old, new, then confirm, and stop at the first failure, so each press shows at
		// most one toast.
		if(TextUtils.isEmpty(first)){
			OtherUtilities.showToast("请输入旧密码");
		}else if(!OtherUtilities.checkPwd(first)){
			OtherUtilities.showToast("请输入8~20位数字或字母");
		}else if(!OtherUtilities.hashPwd(first).equals(password_bad.trim()) && !first.equals(password_bad.trim())){
			// The plain comparison still matches a password that an earlier version kept unhashed.
			OtherUtilities.showToast("旧密码输入有误");
			
		}else if(TextUtils.isEmpty(second)){
			OtherUtilities.showToast("请输入新密码");
		}else if(!OtherUtilities.checkPwd(second)){
			OtherUtilities.showToast("请输入8~20位数字或字母");
		}else if(TextUtils.isEmpty(three)){
			OtherUtilities.showToast("请输入确认密码");
		}else if(!OtherUtilities.checkPwd(three)){
			OtherUtilities.showToast("请输入8~20位数字或字母");
		}else if(!three.equals(second)){
			// Reached only after both new entries passed checkPwd, so a mismatch is the last
			// possible rejection.
			OtherUtilities.showToast("两次密码不一致，请重新输入");
		}else{
			// Only branch that sends a request.
			doConfirtPassword(first,second);
		}
				
	}
	
	private void doConfirtPassword(String oldpwd,String newpwd){
		// The progress dialog appears only when changeUsePwd returns true.
		if(nKit.changeUsePwd(oldpwd, newpwd, tag, this)){
			showProgressDialog("", tag, BaseNetActivity.TypeKit.NETROID);
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object reqStr) {

	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
			case CHANGE_USE_PWD:
				if (data.getCode() == 1) {
					OtherUtilities.showToast("修改登录密码成功！");
					// three equals second here, so the stored hash is the new password's, in the
					// form the next old-password check compares against.
					SLYSH.config.put("key_login_password_setting", OtherUtilities.hashPwd(three));
					finish();
				} else {
					OtherUtilities.showToast(data.getMsg());
					// Clearing every field makes the user re-enter old, new and confirm passwords
					// after a server rejection.
					etone.setText("");
					ettwo.setText("");
					etthree.setText("");
				}
				break;
	
			default:
				break;
			}

	}

}
