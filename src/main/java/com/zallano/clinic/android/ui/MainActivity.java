/*
 * Home screen with a left drawer menu, a locked right drawer, pull-to-refresh, a banner, a service
 * area and four square function tiles. On create it requests the banner and the center services
 * together and counts them, so the refresh spinner stops only once both have answered, by success
 * or by error. Each onStart checks for a server upgrade, at most once per day, using a timestamp
 * kept in SLYSH.config. Tile clicks route by login state. The appointment tile first asks for the
 * member flag, and the reply picks the target screen. Drawer slides scale and shift the content
 * view, and the back key closes an open drawer before sending the task to the background.
 */
package com.zallano.clinic.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baoyz.widget.PullRefreshLayout;
import com.nineoldandroids.view.ViewHelper;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.entity.gson.BannerList;
import com.zallano.clinic.android.entity.gson.ClinicMember;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.LogoutManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.appointment.AppointmentClinicActivity;
import com.zallano.clinic.android.ui.appointment.ClinicDetailActivity;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.formulate.MonthFormulateActivity;
import com.zallano.clinic.android.ui.health.HealthReportActivity;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.partnermember.PartnershipMembersActvity;
import com.zallano.clinic.android.ui.talk.followserver.FollowServerActivity;
import com.zallano.clinic.android.ui.widget.ComBannerFragment;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.Print;

public class MainActivity extends BaseNetActivity implements View.OnClickListener {
	
	private DrawerLayout mDrawerLayout;
	private MainQMenuLeft mQMenuLeft;
	private RelativeLayout menuLayout;
	private PullRefreshLayout mPRefreshLayout;

	private RelativeLayout rlYuyue;
	private RelativeLayout rlAnyue;
	private RelativeLayout rlJiankangbg;
	private RelativeLayout rlQunliao;
	/**
	 * Number of refresh requests still waiting for a reply. getDataFromServer sets it to 2, and
	 * each banner or center-service reply or error lowers it.
	 */
	private int mTotalReqCount;

	// ~~~ Constant variable
	private final String REQ_CHECK_UPDATE = "check_update_main";
	/**
	 * These tags are passed to nKit with each request and come back as reqStr, so replies and
	 * errors can be matched to the request that caused them.
	 */
	private final String REQ_MEMBER_FLAG_FOR_YUYUE = "ismemberyuyue";
	private final String REQ_MEMBER_FLAG_FOR_DINGZHI = "ismemberanyuedingzhi";
	private final String REQ_BANNER = "bannerReq";
	private final String REQ_CENTER_SERVICE = "CENTENT_SERVICE_REQ";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When SLYSH.context is null the activity closes before any view is set, and none of the
		// view fields are assigned.
		if (SLYSH.context == null) {
			finish();
		} else {
			setContentView(R.layout.main_container);
			resolveIntent(getIntent());
			initUI();
			initData();
			addListener();
			// The spinner is turned on by hand for the first load, because no pull gesture started
			// it.
			mPRefreshLayout.setRefreshing(true);
			getDataFromServer(false);
			// Resetting the timestamp to 0 makes the checkServerUpgrade call in the following
			// onStart see a gap of more than a day, so the first start always asks for an update.
			SLYSH.config.put("key.last.check.upgrade.time", 0L);
		}
	}

	@Override
	protected boolean useComTitleLayout() {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		checkServerUpgrade();
		CloseMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		resolveIntent(intent);
	}

	private void resolveIntent(Intent intent) {
		intent.getAction();
	}

	private void initUI() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);// 锁定右菜单
		// A transparent scrim leaves the content visible while drawerListener scales it.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		mQMenuLeft = (MainQMenuLeft) getSupportFragmentManager().findFragmentById(R.id.id_left_menu);
		// -- set title
		ComTitleLayout c = (ComTitleLayout) findViewById(R.id.comTitleId);
		c.getMiddleText().setText(R.string.app_nick_name);

		c.getReturnBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenLeftMenu();
			}
		});
	   	c.getLeftLogo().setBackgroundResource(R.drawable.bg_title_person);
		mPRefreshLayout = (PullRefreshLayout) findViewById(R.id.prlayout);
		mPRefreshLayout.setRefreshStyle(4);
		mPRefreshLayout.setColor(getResources().getColor(R.color.colorPrimary));
		rlYuyue = (RelativeLayout) findViewById(R.id.btn_yuyue);
		rlAnyue = (RelativeLayout) findViewById(R.id.btn_anyuedz);
		rlJiankangbg = (RelativeLayout) findViewById(R.id.btn_jiankangbg);
		rlQunliao = (RelativeLayout) findViewById(R.id.btn_qunlt);
		// 四个功能按钮设为正方形
		LinearLayout.LayoutParams tmplp = (LinearLayout.LayoutParams) rlYuyue.getLayoutParams();
		// Tile size is half the width left after two right margins, minus 5dp. For example, a
		// 1080px screen with a 20px margin and a 5dp value of 15px gives (1080 - 40) / 2 - 15 =
		// 505, and each tile's height is set to match its width.
		int gridWidth = (SLYSH.screenWidth - tmplp.rightMargin * 2) / 2 - OtherUtilities.dip2px(this, 5.0F);
		RelativeLayout[] rlArray = new RelativeLayout[]{rlYuyue, rlAnyue, rlJiankangbg, rlQunliao};
		for (int i = 0; i < rlArray.length; i++) {
			RelativeLayout rlItem = rlArray[i];
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) rlItem.getLayoutParams();
			// A non-positive width, e.g. from an unset screenWidth, leaves the layout height
			// unchanged.
			if (gridWidth > 0) {
				llp.height = gridWidth;
			}
			rlItem.setLayoutParams(llp);
		}
	}

	private void initData() {
		// Closes the drawers 50 ms after creation, so the screen opens with both menus shut.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDrawerLayout != null) {
					mDrawerLayout.closeDrawers();
				}
			}
		}, 50L);
	}

	private void addListener() {
		mDrawerLayout.setDrawerListener(drawerListener);
		rlYuyue.setOnClickListener(this);
		rlAnyue.setOnClickListener(this);
		rlJiankangbg.setOnClickListener(this);
		rlQunliao.setOnClickListener(this);
		mPRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Print.d("Mse", "onRefresh listener");
				// A pull passes force as true, while the first load in onCreate passes false.
				getDataFromServer(true);
			}
		});
	}

	/**
	 * 请求服务器的数据
	 */
	private void getDataFromServer(boolean force){
		// The counter is reset before both requests go out, so a repeated pull starts counting
		// from 2 again.
		mTotalReqCount = 2;
		nKit.getAdvertisingCampaign(1, REQ_BANNER, this, force);
		nKit.getCenterServices(REQ_CENTER_SERVICE, this, force);
	}

	/**
	 * 更新下拉组建状态, 默认需要2个请求数据, 默认让组建自行处理
	 */
	private void updateRefreshLayout(String reqstr) {
		// Only the banner and center-service tags count. Member-flag and update replies pass
		// through without effect. For example, a banner success brings the count to 1, and a
		// center-service error then brings it to 0 and stops the spinner.
		if (REQ_BANNER.equals(reqstr) || REQ_CENTER_SERVICE.equals(reqstr)) {
			mTotalReqCount --;
			if (mPRefreshLayout != null && mTotalReqCount == 0) {
				mPRefreshLayout.setRefreshing(false);
			}
		}
	}

	private void checkServerUpgrade() {
		long currTime = System.currentTimeMillis();
		long lastCheckServerTime = SLYSH.config.getLong("key.last.check.upgrade.time", 0L);
		// 86400000 ms is 24 hours, so a check made less than a day ago is skipped.
		if ((currTime - lastCheckServerTime) > 86400000L) {
			nKit.checkUpdate(REQ_CHECK_UPDATE, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_yuyue:
				// Logged-in users first request the member flag, and the progress dialog appears
				// only if getUserMemberFlag returns true. onNetroidSuccess then chooses the
				// screen. Guests go straight to the clinic list.
				if(AccountManager.getInstance().hasLogin()){
					if (nKit.getUserMemberFlag(REQ_MEMBER_FLAG_FOR_YUYUE, this)) {
						showProgressDialog("", REQ_MEMBER_FLAG_FOR_YUYUE, TypeKit.NETROID);
					}
				}else {
					startActivity(new Intent(this, AppointmentClinicActivity.class));
				}
				break;
			case R.id.btn_anyuedz:
				startActivity(new Intent(this, PartnershipMembersActvity.class));
				break;
			case R.id.btn_jiankangbg:
				if(AccountManager.getInstance().hasLogin()){
					startActivity(new Intent(this, HealthReportActivity.class));
				}else {
					LoginActivity.startLogin(this);
				}
				break;
			case R.id.btn_qunlt:
				if(AccountManager.getInstance().hasLogin()){
					startActivity(new Intent(this, FollowServerActivity.class));
				}else {
					LoginActivity.startLogin(this);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back key-down is consumed. It closes an open drawer, or else moves the
		// task to the background instead of finishing the activity. All other key events go to the
		// superclass.
		boolean bBack = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (!CloseMenu()) {
				moveTaskToBack(true);
			}
		} else {
			bBack = super.dispatchKeyEvent(event);
		}
		return bBack;
	}

	public void OpenLeftMenu() {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	public void OpenRightMenu() {
		mDrawerLayout.openDrawer(Gravity.RIGHT);
		// The right drawer stays unlocked only while it is in use, because onDrawerClosed locks it
		// again.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.RIGHT);// 左右可拉
	}

	/**
	 * @return true if an open menu was closed
	 */
	public boolean CloseMenu() {
		boolean closeFlag = false;
		// The null check covers the case where onCreate finished early and the drawer was never
		// looked up.
		if (mDrawerLayout != null) {
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT) || mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				mDrawerLayout.closeDrawers();
				closeFlag = true;
			}
		}
		return closeFlag;
	}

	@Override
	protected void onLoginEnd() {
		if(mQMenuLeft != null){
			// Refreshes the user details in the left menu after a login.
			mQMenuLeft.refreashUseInfo();
		}
	}

	/* private & inner class */
	/** SLIDE EVENT OF LEFT AND RIGHT MENU */
	private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override public void onDrawerSlide(View drawerView, float slideOffset) {
			// The content view is taken as the first child of the drawer layout.
			View mContent = mDrawerLayout.getChildAt(0);
			View mMenu = drawerView;
			// scale goes from 1 when closed to 0 when fully open, so rightScale goes from 1.0 to
			// 0.8. At slideOffset 0.5, rightScale is 0.9.
			float scale = 1 - slideOffset;
			float rightScale = 0.8F + 0.2F * scale;

			// Only a drawer tagged LEFT takes this branch. Any other tag is handled as the right
			// drawer.
			if (drawerView.getTag().equals("LEFT")) {
				// The left menu grows from 0.7 to 1.0 and its alpha rises from 0.6 to 1.0. At
				// slideOffset 0.5 these are 0.85 and 0.8. The content slides right by the menu
				// width times slideOffset and shrinks toward its left-middle edge.
				float leftScale = 1.0F - 0.3F * scale;

				ViewHelper.setScaleX(mMenu, leftScale);
				ViewHelper.setScaleY(mMenu, leftScale);
				ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
				ViewHelper.setTranslationX(mContent,
						mMenu.getMeasuredWidth() * (1 - scale));
				ViewHelper.setPivotX(mContent, 0);
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);
			} else {
				// For the right drawer the content slides left by the menu width times slideOffset
				// and shrinks toward its right-middle edge.
				ViewHelper.setTranslationX(mContent,
						-mMenu.getMeasuredWidth() * slideOffset);
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);
			}
		}

		@Override
		public void onDrawerOpened(View drawerView) {
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			// Closing either drawer locks the right drawer again, undoing OpenRightMenu.
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
					Gravity.RIGHT);
		}
	};


	@Override
	protected void processResponseErrorCode(HttpApi.AType apiType, int opCode, String errorMsg) {
		// Upgrade-check errors skip the base error handling, so a failed check does not reach the
		// user.
		if (apiType != HttpApi.AType.CHECK_UPGROUND) {
			super.processResponseErrorCode(apiType, opCode, errorMsg);
		}
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType){
			// 首屏广告
			case GET_ADVERTISING_CAMPAIGN:
				if(data.getResult() != null){
					BannerList list = (BannerList) data.getResult();
					ComBannerFragment bannerFragment =
							(ComBannerFragment) getSupportFragmentManager().findFragmentById(R.id.mlaytop);
					if(bannerFragment != null){
						bannerFragment.resetData(list);
					}
				}
				break;
 			// 会员标记
			case GET_MEMBER_FLAG:
				// Stays empty when the reply has no result, so a member then opens the clinic
				// detail with an empty clinic_id.
				String clinicId = "";
				if (data != null && data.getResult() != null) {
					ClinicMember clinicMember = (ClinicMember) data.getResult();
					// 保存用户会员信息
					SLYSH.config.put("key.account.membership", clinicMember.is_member);
					SLYSH.config.put("key.sign.clinic.id", clinicMember.clinic_id);
					clinicId = clinicMember.clinic_id;
				}
				// 预约请求：会员进入签约诊所，否则进入诊所列表
				if (REQ_MEMBER_FLAG_FOR_YUYUE.equals(reqStr)) {
					// The branch tests is_member on the current account, not the clinicMember
					// value just saved to config.
					Account account = AccountManager.getCurrentAccount();
					if (account != null && account.is_member == 1) {
						Intent intent = new Intent(this, ClinicDetailActivity.class);
						intent.putExtra("clinic_id", clinicId);
						startActivity(intent);
					}else {
						startActivity(new Intent(this, AppointmentClinicActivity.class));
					}
				} else if (REQ_MEMBER_FLAG_FOR_DINGZHI.equals(reqStr)) {
					startActivity(new Intent(this, MonthFormulateActivity.class));
				}
				break;
			// 公共服务
			case GET_CENTER_SEVICE:
				MainFunction mainFunction = (MainFunction) getSupportFragmentManager().findFragmentById(R.id.mlayfun);
				if (mainFunction != null) {
					mainFunction.onProcessGetCenterService(data);
				}
				break;
			default:
				break;
		}
		// Runs for every successful reply. updateRefreshLayout ignores tags it does not count.
		updateRefreshLayout(reqStr);
	}

	@Override
	public void onNetroidErrorListener(int errorCode, String errorMessage, String reqStr) {
		super.onNetroidErrorListener(errorCode, errorMessage, reqStr);
		// Errors also lower the counter, so one failed request cannot leave the spinner running.
		updateRefreshLayout(reqStr);
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

	}

    // 已登录时初始化客户端服务
    private void mmlogin() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.hasLogin()) {
            accountManager.initClientServiceOnLoginState();
        }
    }

	// 注销并重新打开主界面
	private void mmlogout() {
		LogoutManager.getInstance().logout();
		startActivity(new Intent(this, MainActivity.class));
	}
}
