/*
 * Settings screen that links to the payment-password and login-password screens and offers logout.
 * Each onResume calls setData, which requests account details tagged with tag. onNetroidSuccess
 * reads pay_passwd from the AccountBalance result and labels notvupdate as set or not set. In
 * debug mode two extra buttons open ShowContentsActivity for preferences or database; otherwise
 * that layout is hidden.
 */
package com.zallano.clinic.android.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.LogoutManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.entity.AccountBalance;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.CustomDialog;
import com.zallano.clinic.android.utility.OtherUtilities;

public class SettingMainActivity extends BaseNetActivity implements
		View.OnClickListener {
	private Button mBtnLogout;

	private RelativeLayout rlSettingPayPwd;

	/** 修改登录密码 */
	private RelativeLayout rlModfiyLoginPwd;
	
	/**
	 * Request tag for the account-details call, also passed to showProgressDialog.
	 */
	private String tag = "package.SettingMainActivity";
	
	private TextView tvupdate,notvupdate;
	private AccountBalance ab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_setting);
		setView();
	}
	
	/**
	 * The progress dialog opens only when rechargeSettingVerify returns true.
	 */
	private void setData() {
		
		if(nKit.rechargeSettingVerify(tag, this)){
			showProgressDialog("", tag, BaseNetActivity.TypeKit.NETROID);
		}
	}

	private void setView() {
		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.main_menu_norset);
		rlSettingPayPwd = (RelativeLayout) findViewById(R.id.rl_setting_payment_password);
		rlModfiyLoginPwd = (RelativeLayout) findViewById(R.id.rl_modfiy_login_password);
		mBtnLogout = (Button) findViewById(R.id.pinfo_btn_logout);
		rlSettingPayPwd.setOnClickListener(this);
		rlModfiyLoginPwd.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);
		
		tvupdate = (TextView) findViewById(R.id.update_tv);
		
		notvupdate = (TextView) findViewById(R.id.no_update_tv);
		
		/** Debug才显示 */
		LinearLayout testLay = (LinearLayout) findViewById(R.id.cps_testlay);
		// The debug buttons get listeners only in debug mode; otherwise their whole container is
		// set to GONE.
		if (SLYSH.debugModel) {
			Button sp = (Button) findViewById(R.id.cps_sp);
			sp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent showSPIntent = new Intent(SettingMainActivity.this, ShowContentsActivity.class);
					showSPIntent.putExtra(ShowContentsActivity.KEY_TYPE, ShowContentsActivity.KEY_TYPE_SP);
					startActivity(showSPIntent);
				}
				
			});
			
			Button db = (Button) findViewById(R.id.cps_db);
			db.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent showDBIntent = new Intent(SettingMainActivity.this, ShowContentsActivity.class);
					showDBIntent.putExtra(ShowContentsActivity.KEY_TYPE, ShowContentsActivity.KEY_TYPE_DB);
					startActivity(showDBIntent);
				}
				
			});
		} else {
			testLay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object reqStr) {
		
	}
	
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
			case RECHARGE_PERSON_MESSAGE:
				// The result is cast to AccountBalance for this reply type; pay_passwd "0" gives
				// the not-set text, "1" gives "已设置", and null or any other value leaves the label
				// unchanged.
				ab = (AccountBalance) data.getResult();
				if(ab.getPay_passwd()!=null){
					if(ab.getPay_passwd().equals("0")){
						notvupdate.setText(R.string.str_have_no_setting);
					}else if(ab.getPay_passwd().equals("1")){
						notvupdate.setText("已设置");
					}
				}
				break;
	
			default:
				break;
			}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front and given its target class per branch; the logout branch
		// does not use it.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.rl_setting_payment_password:
			i.setClass(this, SettingPayPwdActivity.class);
			startActivity(i);
			break;
		case R.id.rl_modfiy_login_password:
			i.setClass(SettingMainActivity.this, ModfiyLoginPwdActivity.class);
			startActivity(i);
			break;
		case R.id.pinfo_btn_logout:
			logoutDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Requesting on every resume refreshes the payment-password label after returning from
	 * SettingPayPwdActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setData();
	}

	/** 退出登陆窗口 */
	private void logoutDialog() {
		// When no account is logged in, a toast is shown and no dialog opens.
		if (!AccountManager.hasLogin()) {
			OtherUtilities.showToast("已退出");
			return;
		}
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
		mBuilder.setTitle(R.string.login_title_log_out);
		mBuilder.setMessage(R.string.login_logout_prompt);
		mBuilder.setPositiveButton(R.string.str_bnt_confirm,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logs out, then starts MainActivity; this activity itself is not finished
						// here.
						LogoutManager.getInstance().logout();
						Intent intent = new Intent(SettingMainActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				});
		mBuilder.setNegativeButton(R.string.str_bnt_cancel, null);
		mBuilder.create().show();

	}

}
