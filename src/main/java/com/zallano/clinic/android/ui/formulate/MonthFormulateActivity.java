/*
 * Shows the monthly package screen and picks one of two layouts to place inside rootView, based on
 * login and order state. When the user is logged in, it asks nKit whether an order exists. A reply
 * with custom == 1 swaps in the order-details layout and requests the current order, whose package
 * name, expiry date and privileges fill the views and the horizontal PrivilegeAdapter list.
 * Otherwise a WebView page is loaded. Its JavaScript bridge registers MyReceiver for members
 * before opening the choose screen, so a later action_zhi_fu_success broadcast rebuilds the
 * details layout. Network replies arrive in onNetroidSuccess, keyed by apiType.
 */
package com.zallano.clinic.android.ui.formulate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.entity.gson.MonthCurrentOrderBean;
import com.zallano.clinic.android.entity.gson.MonthFormulateHasOrder;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.HorizontalListView;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.List;

public class MonthFormulateActivity extends BaseNetActivity implements
		View.OnClickListener {
	private ComTitleLayout titlelayout;
	private WebView web;
	private TextView mName, mDate;
	private Button mChange;
	private HorizontalListView hvPrivilege;
	private LinearLayout mLinear2;
	private MyReceiver receiver;
	/**
	 * Starts true and is cleared in initData once the logged-out web layout is inflated, so
	 * initData inflates it at most once. onNetroidSuccess checks this flag but does not clear it.
	 */
	private boolean flags = true;
	private LinearLayout rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_formulate_activity1);
		initTitle();
		initData();
	}

	/**
	 * These tags are passed with each request and also to showProgressDialog, so a request and its
	 * dialog share the same string.
	 */
	private String ReqHasOrder = "has_order";
	private String ReqCurrentOrder = "current_order";

	private void initTitle() {
		titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText("按月订制");
		titlelayout.getRightTv().setText("订制记录");
		titlelayout.getRightTv().setOnClickListener(this);
		rootView = (LinearLayout) findViewById(R.id.linea_content);
	}

	/**
	 * When logged in, it requests the order state and shows a progress dialog only if nKit reports
	 * the request was issued. When logged out, it inflates the web layout. onLoginEnd calls this
	 * again so the screen refreshes after a login.
	 */
	private void initData() {
		if (AccountManager.hasLogin()) {
			if (nKit.hasFormulateOrder(ReqHasOrder, this)) {
				showProgressDialog("", ReqHasOrder, TypeKit.NETROID);
			}
		} else {
			if (flags) {
				rootView.removeAllViews();
				View view1 = View.inflate(this,
						R.layout.month_formulate_webview_activity, null);
				rootView.addView(view1);
				initNotLoginView(view1);
				flags = false;
			}
		}
	}

	private void initView(View view) {
		web = (WebView) view.findViewById(R.id.web_formulate);
	}

	private void initView2(View view) {
		mLinear2 = (LinearLayout) view.findViewById(R.id.linea_content2);
		mName = (TextView) view.findViewById(R.id.tv_formulate_name);
		mDate = (TextView) view.findViewById(R.id.tv_formulate_date);
		mChange = (Button) view.findViewById(R.id.btn_change);
		hvPrivilege = (HorizontalListView) view
				.findViewById(R.id.hv_formulate_privilege);
	}

	private void addListener() {
		mChange.setOnClickListener(this);
	}

	private void initNotLoginView(View view) {
		initView(view);
		setWebView();
	}

	/**
	 * Turns on JavaScript and exposes MonthJavaScriptInterface to the page under the name
	 * "Android", then loads the info page. Every link is loaded back into this same WebView. Each
	 * page start opens a "webview"-tagged progress dialog, which onPageFinished closes.
	 */
	private void setWebView() {
		WebSettings webSettings = web.getSettings();
		webSettings.setSaveFormData(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		web.addJavascriptInterface(new MonthJavaScriptInterface(), "Android");
		web.loadUrl(HttpWebUrl.getFormulateInfoUrl());
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("跳转url:" + url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog("", "webview", TypeKit.NETROID);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeProgressDialog("webview");
			}

		});

	}

	/**
	 * Holds methods called from page JavaScript. gotoPosting sends logged-out users to
	 * LoginActivity and shows a toast to non-members. For members it unregisters any earlier
	 * MyReceiver and registers a new one before starting MonthFormulateChooseActivity, so this
	 * path leaves at most one receiver registered.
	 */
	final class MonthJavaScriptInterface {

		@JavascriptInterface
		public void gotoPosting() {
			if (AccountManager.hasLogin()) {
				Account account = AccountManager.getCurrentAccount();
				if (account != null && account.is_member == 1) {
				if (receiver != null) {
					unregisterReceiver(receiver);
				}
				receiver=new MyReceiver();
				IntentFilter filter=new IntentFilter(action_zhi_fu_success);
				registerReceiver(receiver, filter);
				startActivity(new Intent(MonthFormulateActivity.this,
						MonthFormulateChooseActivity.class));
				}else {
					Toast.makeText(MonthFormulateActivity.this, "你还不是会员，请先开通会员才能订制", Toast.LENGTH_SHORT).show();
				}
			} else {
				startActivity(new Intent(MonthFormulateActivity.this,
						LoginActivity.class));
			}
		}
	}

	/**
	 * While the WebView has history, the back key steps back through it. getSuccessDatas sets web
	 * to null, so on the details layout the key falls through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (web != null && keyCode == KeyEvent.KEYCODE_BACK
				&& web.canGoBack()) {
			web.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * finish is routed through WebView history too: when the page can go back, calling finish only
	 * steps back one page and leaves the activity open.
	 */
	public void finish() {
		if (web != null && web.canGoBack()) {
			web.goBack();
			return;
		} else {
			super.finish();
		}
	}

	private void initHasOrderView(View view) {
		initView2(view);
		addListener();
		// 0 is View.VISIBLE; this shows the details container and the record link.
		mLinear2.setVisibility(0);
		titlelayout.getRightTv().setVisibility(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_set_line_btn:
			startActivity(new Intent(this, MonthFormulateRecordActivity.class));
			break;
		case R.id.btn_change:
			// Membership for the change button is read from the stored config key, not from the
			// Account.is_member field that gotoPosting checks.
			boolean ismember=SLYSH.config.getInt("key.account.membership", 0) == 1;
			if (ismember) {
				startActivity(new Intent(this,
						MonthFormulateChangeActivity.class));
			}else{
				OtherUtilities.showToast("签约后才能变更套餐");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLoginEnd() {
		super.onLoginEnd();
		initData();
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object tag) {
	}

	private final static String action_zhi_fu_success = "action_zhi_fu_success";

	/**
	 * For HAS_FORMULATE_ORDER with code 1, custom == 1 switches to the details layout. Any other
	 * value shows the web layout, if flags is still true, and the record link. For
	 * GET_CURRENT_ORDER_INFO with code 1, the reply fills the details views, and the privilege
	 * adapter is set only for a non-empty packageinfo list. Null data and other codes leave the
	 * screen unchanged.
	 */
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,
			String reqStr) {
		MonthFormulateHasOrder has;
		MonthCurrentOrderBean result;
		switch (apiType) {
		case HAS_FORMULATE_ORDER:
			if (data != null) {
				switch (data.getCode()) {
				case 1:
					has = (MonthFormulateHasOrder) data.getResult();
					if (has != null) {
						if (has.custom == 1) {
							getSuccessDatas();
						} else {
							if (flags) {
								rootView.removeAllViews();
								View view1 = View.inflate(this,
										R.layout.month_formulate_webview_activity,
										null);
								rootView.addView(view1);
								initNotLoginView(view1);
							}
							titlelayout.getRightTv().setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
				}
			}
			break;
		case GET_CURRENT_ORDER_INFO:
			if (data != null) {
				switch (data.getCode()) {
				case 1:
					result = (MonthCurrentOrderBean) data.getResult();
					if (result != null) {
						mName.setText(result.package_name);
						mDate.setText("有效期至：" + result.date);
						List<MonthCurrentOrderBean.PackageinfoEntity> info = result.packageinfo;
						if (info != null && info.size() > 0) {
							hvPrivilege.setAdapter(new PrivilegeAdapter(this,
									info));
						}
					}
					break;

				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Setting web to null takes the back-key and finish overrides off the WebView. The details
	 * layout is bound before the current-order request goes out because its reply writes to mName,
	 * mDate and hvPrivilege.
	 */
	private void getSuccessDatas() {
		rootView.removeAllViews();
		web = null;

		View view = View.inflate(this, R.layout.month_formulate_activity, null);
		initHasOrderView(view);
		rootView.addView(view);
		if (nKit.getCurrentOrder(ReqCurrentOrder, this)) {
			showProgressDialog("", ReqCurrentOrder, TypeKit.NETROID);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that gotoPosting may have left registered, then clears the
		// field.
		super.onDestroy();
		if (receiver!=null) {
			unregisterReceiver(receiver);
			receiver=null;
		}
	}
	
	/**
	 * Loads a string resource and replaces the literal "NUM" placeholder; for example, times "5"
	 * turns each "NUM" into "5".
	 */
	private String getTimesString(int strId, String times) {
		return getResources().getString(strId).replace("NUM", times);
	}

	public class PrivilegeAdapter extends BaseAdapter {

		private Context context;
		private List<MonthCurrentOrderBean.PackageinfoEntity> list;

		public PrivilegeAdapter(Context context,
				List<MonthCurrentOrderBean.PackageinfoEntity> info) {
			this.list = info;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.formulate_privilege_item,
						null);
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.photo = (ImageView) view.findViewById(R.id.iv_pic);
				holder.number = (TextView) view
						.findViewById(R.id.tv_have_number);
				holder.ll_container = (LinearLayout) view
						.findViewById(R.id.ll_container);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Each cell's container is a third of the display width, so for example a 1080 px
			// display gives 360 px cells and three cells span the list.
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();

			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_container
					.getLayoutParams();
			linearParams.width = d.getWidth() * 1 / 3;
			holder.ll_container.setLayoutParams(linearParams);

			// The image size scales from screen pixels: width is sW*162/720 and height is
			// sH*108/1280. On a 1080x1920 screen this gives 243 by 162 px. Integer division
			// truncates any remainder.
			int sW = context.getResources().getDisplayMetrics().widthPixels;
			int sH = context.getResources().getDisplayMetrics().heightPixels;
			int picWidth = sW * 162 / 720;
			int picHeight = sH * 108 / 1280;
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.photo.getLayoutParams();
			llp.width = picWidth;
			llp.height = picHeight;
			holder.photo.setLayoutParams(llp);

			MonthCurrentOrderBean.PackageinfoEntity sBean = list.get(position);
			SLYSH.nrKit.setRoundImageView(holder.photo, sBean.inner_image_url,
					R.mipmap.bg_round_img_def);
			holder.name.setText(sBean.name);
			// Counts below 60 use times1 with the number. Counts of 60 or more use times2 with the
			// fixed text "无限". Both pass through Html.fromHtml, so the resource strings may carry
			// markup.
			if (sBean.nums < 60) {
				holder.number
						.setText(Html.fromHtml(getTimesString(R.string.times1,
								String.valueOf(sBean.nums))));
			} else {
				holder.number
						.setText(Html.fromHtml(getTimesString(R.string.times2,
								"无限")));
			}

			return view;
		}

		class ViewHolder {
			private ImageView photo;
			private TextView name, number;
			private LinearLayout ll_container;
		}

	}
	
	/**
	 * Registered from gotoPosting for action_zhi_fu_success. When that broadcast arrives it
	 * rebuilds the screen into the order-details layout through getSuccessDatas.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null ){
				if (intent.getAction().equals(action_zhi_fu_success)) {
					getSuccessDatas();
				}
			}
		}
	
	}

}
