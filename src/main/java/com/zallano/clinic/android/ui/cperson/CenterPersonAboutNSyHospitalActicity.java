/*
 * Shows the about screen, with the title set from a string resource and the app version name
 * prefixed with V. It starts no requests, so both network callbacks are empty.
 */
package com.zallano.clinic.android.ui.cperson;

import android.os.Bundle;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.SystemInfo;

/**
 * @DESCRIPTION 关于本机构页面
 */
public class CenterPersonAboutNSyHospitalActicity extends BaseNetActivity {
	
	private ComTitleLayout titlelayout;

	private String verCodeName;
	private TextView mVersionIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_aboutnsyhospital);
		initView();
	}

	private void initView() {
		titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		mVersionIv = (TextView) findViewById(R.id.tv_version);

		titlelayout.getMiddleText().setText(R.string.main_menu_aboutclinic);
        verCodeName = SystemInfo.getVersionName();
		// A version name of 1.2.0 appears as V1.2.0.
		mVersionIv.setText("V"+verCodeName);
	}

	/**
	 * Required by BaseNetActivity; no request is started here, so no reply arrives.
	 */
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {

	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

	}
}
