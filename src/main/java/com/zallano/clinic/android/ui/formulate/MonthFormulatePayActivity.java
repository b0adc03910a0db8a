package com.zallano.clinic.android.ui.formulate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi.AType;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.CenterPersonPjActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

/**
 * 余额支付页
 * Pays an order from the account balance with the pay password. "intent_type" tells which order:
 * 100 a clinic appointment order (CenterPersonNoMoney, with its "clinic_appointment_order_info"),
 * 101 a monthly package order (MonthFormulateChooseActivity). Both pass "create_order_key",
 * "intentName" and "intentPrice" (a float).
 */
public class MonthFormulatePayActivity extends BaseNetActivity implements OnClickListener {

	private final int INTENT_TYPE_APPOINTMENT = 100; // 诊所预约订单
	private final int INTENT_TYPE_FORMULATE = 101; // 月度套餐订单
	private final int BALANCE_PAY_TYPE = 4; // 余额支付类型

	/**
	 * One tag for both order types, used as the request string and as the progress dialog key.
	 */
	private String ReqPay = "balance_pay";

	private int intentType;
	private String orderKey;
	private String orderInfo;

	private EditText mPwdEt;
	private Button mPayBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_formulate_pay_activity);
		Intent intent = getIntent();
		// 0 matches neither type, so with no "intent_type" doPay sends nothing and shows no
		// message once the checks pass.
		intentType = intent.getIntExtra("intent_type", 0);
		orderKey = intent.getStringExtra("create_order_key");
		// Only the appointment type passes this; it stays null for packages and is not sent for
		// them.
		orderInfo = intent.getStringExtra("clinic_appointment_order_info");
		// The price is only shown and is never sent with the payment; a missing value shows as 0.
		initView(intent.getStringExtra("intentName"), intent.getFloatExtra("intentPrice", 0));
	}

	private void initView(String name, float price) {
		ComTitleLayout titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText(R.string.layout_pay_balance);
		TextView tvName = (TextView) findViewById(R.id.tv_pay_name);
		TextView tvPrice = (TextView) findViewById(R.id.tv_pay_price);
		tvName.setText(name);
		tvPrice.setText("￥" + OtherUtilities.round(price, 2));
		mPwdEt = (EditText) findViewById(R.id.et_pay_pwd);
		mPayBtn = (Button) findViewById(R.id.btn_pay);
		mPayBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			doPay();
			break;
		default:
			break;
		}
	}

	private void doPay() {
		String pwd = mPwdEt.getText().toString().trim();
		// Checks run in this order and only the first failing one shows a toast.
		if (TextUtils.isEmpty(orderKey)) {
			OtherUtilities.showToast(getString(R.string.screens_pay_no_order));
		} else if (TextUtils.isEmpty(pwd)) {
			OtherUtilities.showToast(getString(R.string.login_account_pay_pwd_tip));
		} else if (!OtherUtilities.checkPincode(pwd)) {
			OtherUtilities.showToast(getString(R.string.register_prompt_pay_pwd_format_error));
		} else if (intentType == INTENT_TYPE_APPOINTMENT) {
			// The services chosen on the unpaid order screen go with the payment, as for the
			// other payment methods there.
			if (nKit.rechargePayDefaultOrder(orderKey, BALANCE_PAY_TYPE, orderInfo, pwd, ReqPay, this)) {
				showProgressDialog("", ReqPay, TypeKit.NETROID);
			}
		} else if (intentType == INTENT_TYPE_FORMULATE) {
			if (nKit.payFormulateOrder(orderKey, BALANCE_PAY_TYPE, pwd, ReqPay, this)) {
				showProgressDialog("", ReqPay, TypeKit.NETROID);
			}
		}
	}

	@Override
	public void onNetroidSuccess(AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
		// Code 1 is success; any other code only clears the password for another try.
		case RECHARGE_ORDER: // 预约订单余额支付
			if (data.getCode() == 1) {
				OtherUtilities.showToast(getString(R.string.screens_pay_ok));
				// Closes the unpaid order screen; the paid order goes on to evaluation, as after
				// the other payment methods.
				sendAppBroadcast("closethis");
				Intent i = new Intent(this, CenterPersonPjActivity.class);
				i.putExtra("ORDER_ID", orderKey);
				startActivity(i);
				finish();
			} else {
				mPwdEt.setText("");
			}
			break;
		// Reply to a package order payment, with the same code 1 rule.
		case PAY_FORMULATE_ORDER: // 套餐订单余额支付
			if (data.getCode() == 1) {
				OtherUtilities.showToast(getString(R.string.screens_pay_ok));
				// Closes the package chooser and refreshes the package page.
				sendAppBroadcast("action_zhi_fu_success");
				finish();
			} else {
				mPwdEt.setText("");
			}
			break;
		default:
			break;
		}
	}

	private void sendAppBroadcast(String action) {
		Intent intent = new Intent(action);
		// Limited to this app's package, so only its own receivers get the action.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onHttpSuccess(AType apiType, ResultBean<?> data, Object obj) {

	}
}
