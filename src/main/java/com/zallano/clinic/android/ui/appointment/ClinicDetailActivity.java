/*
 * Shows one clinic's details and offers booking. The header holds logo, name and address, and two
 * radio tabs switch between a service-team fragment and a service-introduction fragment. The
 * appoint button opens ConfirmAppointActivity with the clinic's services. The clinic id comes from
 * the intent, and the detail request depends on login state. The content stays invisible until a
 * successful response fills the header, sets the fragments' arguments and commits the transaction
 * opened in initView. A scroll listener keeps the tab bar pinned, and a booking broadcast closes
 * the screen.
 */
package com.zallano.clinic.android.ui.appointment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.entity.gson.ClinicDetailBean;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.appointment.fragment.ServiceIntroduceFragment;
import com.zallano.clinic.android.ui.appointment.fragment.ServiceTeamFragment;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.MyScrollView;

import java.io.Serializable;

public class ClinicDetailActivity extends BaseNetActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, MyScrollView.OnScrollListener {
	public static final String CLINIC_ID = "clinic_id";
	private static final String reqTag = "get_clinic_detail";
	private RadioGroup mSelectGrou;
	private FragmentManager fm;
	/**
	 * Opened in initView, where both fragments are added, and left uncommitted until initUIData
	 * sets their arguments and commits it.
	 */
	private FragmentTransaction beginTransaction;
	private LinearLayout mContainLayout, mTopContainLayout;
	private ImageView ivShopPic;
	private TextView tvClinicName, tvClinicAddress;
	private FinishBroadcastReceiver mBroadcastReceiver = new FinishBroadcastReceiver();
	private String clinicId;
	private MyScrollView myScrollView;
	private Button btnAppoint;
	private ClinicDetailBean mDataBean;
	private ComTitleLayout titleLayout;

	private View rootView;

	private ServiceIntroduceFragment serviceIntroduceFragment;

	private ServiceTeamFragment serviceTeamFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sky_clinic_detail);
		fm = getSupportFragmentManager();
		// Null when the extra is absent; used as is for the request and for the comparison in
		// isShowGoToClinicListBtn.
		clinicId = getIntent().getStringExtra(CLINIC_ID);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConfirmAppointActivity.BOOKING_OK_TO_CLOSE_ME);
		registerReceiver(mBroadcastReceiver, filter);
		initView();
		initData();
	}

	private void initData() {
		AccountManager.getInstance();
		// Login state only switches the first argument of getClinicDetailInfo; the progress dialog
		// shows only when a request was issued.
		if (AccountManager.hasLogin()) {
			if (nKit.getClinicDetailInfo(true, clinicId, reqTag, this)) {
				showProgressDialog("", "", TypeKit.NETROID);
			}
		} else {
			if (nKit.getClinicDetailInfo(false, clinicId, reqTag, this)) {
				showProgressDialog("", "", TypeKit.NETROID);
			}
		}

	}

	private void initView() {
		titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.clinic_detail);
		// The right title text is shown only when isShowGoToClinicListBtn holds; tapping it opens
		// the clinic list and closes this screen.
		if (isShowGoToClinicListBtn()) {
			titleLayout.getRightTv().setVisibility(View.VISIBLE);
			titleLayout.getRightTv().setText("诊所列表");
			titleLayout.getRightTv().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(ClinicDetailActivity.this,
							AppointmentClinicActivity.class));
					ClinicDetailActivity.this.finish();
				}
			});
		}

		rootView = findViewById(R.id.parent_layout);
		// Stays hidden until onNetroidSuccess gets a non-null detail; INVISIBLE keeps the views
		// laid out meanwhile.
		rootView.setVisibility(View.INVISIBLE);

		btnAppoint = (Button) findViewById(R.id.btn_appoint);
		btnAppoint.setOnClickListener(this);

		ivShopPic = (ImageView) findViewById(R.id.iv_shop_image);
		tvClinicName = (TextView) findViewById(R.id.tv_clinic_name);
		tvClinicAddress = (TextView) findViewById(R.id.tv_clinic_address);

		// Logo size scales from a 720x1280 reference: on a 1080x1920 screen, width is 1080*122/720
		// = 183 and height is 1920*106/1280 = 159, with integer division truncating.
		int sW = getResources().getDisplayMetrics().widthPixels;
		int sH = getResources().getDisplayMetrics().heightPixels;
		int picWidth = sW * 122 / 720;
		int picHeight = sH * 106 / 1280;

		LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) ivShopPic
				.getLayoutParams();
		rlp.width = picWidth;
		rlp.height = picHeight;
		ivShopPic.setLayoutParams(rlp);

		mSelectGrou = (RadioGroup) findViewById(R.id.rg_grou);
		mContainLayout = (LinearLayout) findViewById(R.id.ll_container);
		mTopContainLayout = (LinearLayout) findViewById(R.id.ll_top_container);
		myScrollView = (MyScrollView) findViewById(R.id.scrollView);

		serviceIntroduceFragment = new ServiceIntroduceFragment();
		serviceTeamFragment = new ServiceTeamFragment();
		beginTransaction = fm.beginTransaction();
		beginTransaction.add(R.id.fll, serviceIntroduceFragment).add(
				R.id.fll, serviceTeamFragment);

		// Checked before the listener is attached, so this does not run onCheckedChanged;
		// initUIData sets the matching initial visibility.
		mSelectGrou.check(R.id.rb_service_tea);
		mSelectGrou.setOnCheckedChangeListener(this);
		setScoll();
	}

	public void setScoll() {
		myScrollView.setOnScrollListener(this);
		// A layout pass puts mTopContainLayout back at its layout position, so onScroll is
		// reapplied after each global layout; the listener is never removed.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						onScroll(myScrollView.getScrollY());
					}
				});
	}

	@Override
	public void onScroll(int scrollY) {// keeps the tab bar pinned at the top once scrolled past its own position
		// With mContainLayout's top at 400, scrollY 150 keeps the bar at 400, while scrollY 600
		// moves it to 600.
		int mLayout2ParentTop = Math.max(scrollY, mContainLayout.getTop());
		mTopContainLayout
				.layout(0, mLayout2ParentTop,
						mTopContainLayout.getWidth(),
						mTopContainLayout.getHeight() + mLayout2ParentTop);
	}

	private void initUIData(ClinicDetailBean dataBean) {
		SLYSH.nrKit.setRoundImageView(ivShopPic, dataBean.getLogo_url(),
				R.mipmap.bg_round_img_def);
		tvClinicName.setText(dataBean.getName());
		tvClinicAddress.setText(dataBean.getAddress());

		Bundle bundle1 = new Bundle();
		// The team fragment gets the clinic id and the three staff lists; the intro fragment below
		// gets only the services.
		bundle1.putInt(CLINIC_ID, dataBean.getId());
		bundle1.putSerializable("physicians",
				(Serializable) dataBean.getPhysicians());
		bundle1.putSerializable("technicians",
				(Serializable) dataBean.getTechnicians());
		bundle1.putSerializable("representatives",
				(Serializable) dataBean.getRepresentatives());

		serviceTeamFragment.setArguments(bundle1);

		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("services",
				(Serializable) dataBean.getServices());
		serviceIntroduceFragment.setArguments(bundle2);

		// Adds both fragments in one commit, with team shown and intro hidden to match the
		// initially checked rb_service_tea.
		beginTransaction.show(serviceTeamFragment)
				.hide(serviceIntroduceFragment).commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab change uses a new transaction, because the initView one is committed by
		// initUIData, and scrolls back to the top.
		switch (checkedId) {
		case R.id.rb_service_tea:
			fm.beginTransaction().show(serviceTeamFragment)
					.hide(serviceIntroduceFragment).commit();
			myScrollView.smoothScrollTo(0, 0);
			break;
		case R.id.rb_service_introduc:
			fm.beginTransaction().show(serviceIntroduceFragment)
					.hide(serviceTeamFragment).commit();
			myScrollView.smoothScrollTo(0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_appoint:
			Intent intent = new Intent(this, ConfirmAppointActivity.class);
			// Passes the services from the last successful detail response.
			intent.putExtra("clinic_services",
					(Serializable) mDataBean.getServices());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	class FinishBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConfirmAppointActivity.BOOKING_OK_TO_CLOSE_ME)) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> resultBean, Object obj) {
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> resultBean,
			String reqStr) {
		// Only code 1 with a non-null result reveals the content; anything else leaves the screen
		// invisible.
		if (resultBean.getCode() == 1) {
			ClinicDetailBean dataBean = (ClinicDetailBean) resultBean
					.getResult();
			if (dataBean != null) {
				rootView.setVisibility(View.VISIBLE);
				mDataBean = dataBean;
				initUIData(mDataBean);
			}
		}
	}

	@Override
	public void onSlyShLogout() {
	}

	/**
	 * True only for a current account with is_member == 1 whose stored "key.sign.clinic.id" is
	 * non-empty and equals this screen's clinicId.
	 */
	private boolean isShowGoToClinicListBtn() {
		Account account = AccountManager.getCurrentAccount();
		if (account != null && account.is_member == 1) {
			String clinicIdStr = SLYSH.config.getString(
					"key.sign.clinic.id", "");
			if (!TextUtils.isEmpty(clinicIdStr) && clinicIdStr.equals(clinicId)) {
				return true;
			}
		}

		return false;
	}
}
