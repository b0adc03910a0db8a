/*
 * Lets the user pick one monthly package, create an order for it and pay for that order by
 * balance, WeChat, Alipay or UnionPay. The package list arrives through onNetroidSuccess and fills
 * ChooseAdapter, and posi marks the single selected row. The submit button creates an order, and
 * its response stores create_order_key, requests the pay-password and balance check and opens the
 * payment chooser dialog. Each third-party method sets pay_type before requesting payment
 * parameters, and the reply is then cast by pay_type and handed to the matching SDK. Every path
 * reports success through the "action_zhi_fu_success" broadcast or the WeChat entry broadcast, and
 * both finish this screen.
 */
package com.zallano.clinic.android.ui.formulate;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.MonthFormulateBeanList;
import com.zallano.clinic.android.entity.gson.MonthFormulateBeanList.MonthFormulateBean;
import com.zallano.clinic.android.entity.gson.MonthFormulateOrder;
import com.zallano.clinic.android.net.HttpApi.AType;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.entity.AccountBalance;
import com.zallano.clinic.android.ui.cperson.entity.AlipayPay;
import com.zallano.clinic.android.ui.cperson.entity.WeiXinPay;
import com.zallano.clinic.android.ui.cperson.entity.YinLianBean;
import com.zallano.clinic.android.ui.modules.alipayclient.AliPayUtil;
import com.zallano.clinic.android.ui.modules.alipayclient.Constants;
import com.zallano.clinic.android.ui.modules.alipayclient.Result;
import com.zallano.clinic.android.ui.setting.SettingPayPwdActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.CustomDialog;
import com.zallano.clinic.android.ui.widget.CustomDialog.Builder;
import com.zallano.clinic.android.ui.widget.NoScroListView;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;

/**
 * 月度套餐选择页
 */
public class MonthFormulateChooseActivity extends BaseNetActivity implements OnClickListener,OnItemClickListener{

	private ScrollView mScroll;
	private ComTitleLayout titlelayout;
	private NoScroListView listview;
	private Button mButton;
	private ChooseAdapter chooseAdapter;
	
	/**
	 * Request tags passed to the network kit and to showProgressDialog so each call and its
	 * spinner can be told apart.
	 */
	private String ReqChoose = "choose_formulate";
	private String ReqCreateOrder = "create_formulate_order";
	/**
	 * Stays empty until CREATE_FORMULATE_ORDER returns a key, and every payment request and the
	 * balance-payment screen send it.
	 */
	private String create_order_key=""; // 创建套餐返回的key
	/**
	 * Set in onClick before the payment request, because the PAY_FORMULATE_ORDER reply is cast
	 * according to this value; while it is 0 no branch matches.
	 */
	private int pay_type = 0;//选择支付方式
	private final int YINLIANPAY_TYPE=1; // 银联支付类型
	private final int APPLYPAY_TYPE=2; // 支付宝支付类型
	private final int WEIXINPAY_TYPE=3; // 微信端支付
	private  String ReqWeiXin = "wei_xin_pay" ; // 微信端标识
	/**
	 * Message.what used by AliPayUtil to post the Alipay result back to handler h.
	 */
	private final int MSG_ALIPAY_CLIENT_END_KSERVICE = 15;
	
	private  String ReqYinLian = "yin_lian_pay" ; // 银联标识
	private  String ReqZhiFuBao = "zhi_fu_bao_pay" ; // 支付宝标识
	
	private TextView mTextView1, mTextView2, mTextView3, mTextView4;
	/**
	 * Index of the selected package. It starts at 0, so the first row is preselected, and it is
	 * read by getView and by the submit button.
	 */
	private int posi;
	private Dialog dialog;
	private YinLianBean p_pay; // 银联支付返回数据
	private IWXAPI weiXinApi;
	private WeiXinPay weixin_pay;
	/**
	 * Name and price are copied from the chosen package at submit time; the price is checked
	 * against balance and both are passed to MonthFormulatePayActivity.
	 */
	private String intentName;
	private float intentPrice;
	
	/**
	 * Filled only by the RECHARGE_PERSON_MESSAGE reply, so until it arrives hasPassword is false
	 * and balance is 0.
	 */
	private boolean hasPassword;
	private float balance;
	private SuccessReceiver receiver;
	/**
	 * Tracks whether mBroadcastReceiver is registered, because unregistering a receiver that is
	 * not registered throws IllegalArgumentException.
	 */
	private boolean wxReceiverRegistered;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_formulate_details_activity);
		intiTitle();
		initView();
		setListener();
		// The spinner is shown only when the kit reports that the package request was issued.
		if(nKit.getFormulateInfo(1, ReqChoose, this)){
			showProgressDialog("", ReqChoose, TypeKit.NETROID);
		}
		// Registers the WeChat receiver and API at creation, so they exist before any payment
		// button can be tapped.
		register();
		
	}
	
	/**
	 * 标题
	 */
	private void intiTitle() {
		titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText("选择套餐");
		mScroll = (ScrollView) findViewById(R.id.scroll);
		mScroll.smoothScrollTo(0, 0);
	}
	
	private void initView() {
		listview = (NoScroListView) findViewById(R.id.listview);
		mButton = (Button) findViewById(R.id.btn_formulate);
		
	}
	
	private void setListener() {
		mButton.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Redraws only when the selection changes, because getView picks the selected icon by
		// comparing each row with posi.
		if(posi != position ){
			posi = position;
			chooseAdapter.notifyDataSetChanged();
		}
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onNetroidSuccess(AType apiType, ResultBean<?> data,
			String reqStr) {
		switch (apiType) {
		case GET_FORMULATE_INFO: // 获取月度套餐
			if (data != null) {
				switch (data.getCode()) {
				case 1:
					MonthFormulateBeanList list = (com.zallano.clinic.android.entity.gson.MonthFormulateBeanList) data
							.getResult();
					// With an empty or null list the button stays hidden and chooseAdapter stays
					// null, so a submit click does nothing.
					if (list != null && list.size() > 0) {
						mButton.setVisibility(View.VISIBLE);
						chooseAdapter = new ChooseAdapter(list);
						listview.setAdapter(chooseAdapter);
					}
					break;

				default:
					break;
				}
			}
			break;
		case CREATE_FORMULATE_ORDER: // 创建套餐订单
			if(data != null){
				switch (data.getCode()) {
				case 1:
					MonthFormulateOrder order = (MonthFormulateOrder) data.getResult();
					if(order != null){
						create_order_key = order.order_key;
						// The password and balance check is asynchronous, but the chooser opens at
						// once, so a balance tap before that reply sees hasPassword false.
						if(!TextUtils.isEmpty(create_order_key)){
							// 检查支付密码是否设置
							nKit.rechargeSettingVerify("", this);
							
							// 支付成功的 Receiver
							receiver = new SuccessReceiver();
							// The receiver finishes this screen when any payment path broadcasts
							// success.
							IntentFilter filter = new IntentFilter("action_zhi_fu_success");
							registerReceiver(receiver, filter);
							
							
							// 弹出选择支付方式的dialog
							showDialog();
						}
					}
					break;

				default:
					break;
				}
			}
			break;
		case PAY_FORMULATE_ORDER: // 支付订单返回数据
			// pay_type, set when the method was tapped, decides which result type the payload is
			// cast to.
			if(data.getCode() == 1){
				if(pay_type == YINLIANPAY_TYPE){
					p_pay = (YinLianBean) data.getResult();
					unionPayCallBackMethod(p_pay.getTn());
				}else if(pay_type == APPLYPAY_TYPE){
					AlipayPay sn = (AlipayPay) data.getResult();
					aliPayCallBackMethod(sn.getOrder_info_str());
				}else if(pay_type == WEIXINPAY_TYPE){
					weixin_pay = (WeiXinPay) data.getResult();
					wxPayCallBackMethod(weixin_pay);
				}
			}else{
				OtherUtilities.showToast("获取数据失败");
			}
			break;
		case RECHARGE_PERSON_MESSAGE: // 充值检测支付密码是否设置
			AccountBalance ab = (AccountBalance) data.getResult();
			// "0" means no password and "1" means one is set, while any other value leaves
			// hasPassword unchanged. The balance goes through its string form, so 12.5 gives
			// "12.5" and then 12.5f.
			if(ab.getPay_passwd() != null){
				if(ab.getPay_passwd().equals("0")){ // 未设置
					hasPassword = false;
				}else if(ab.getPay_passwd().equals("1")){ // 已经设置
					hasPassword = true;
				}
				String str = ab.getBalance()+"";
				balance = Float.parseFloat(str);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yu_e: // 余额支付

			// Example: with intentPrice 99 and balance 50 the insufficient-balance dialog appears,
			// and with balance 120 MonthFormulatePayActivity opens with intent_type 101 and the
			// order key.
			if (hasPassword) {
				if (intentPrice > balance) {
					Builder dialog = new CustomDialog.Builder(this);
					dialog.setTitle("温馨提示")
							.setMessage("余额不足，请先充值，才能订制！")
							.setNegativeButton("确认", null);
					dialog.create().show();
					// Closes the payment chooser behind the warning.
					dismissDialog();
				} else {
					Intent intent = new Intent(MonthFormulateChooseActivity.this,
							MonthFormulatePayActivity.class);
					intent.putExtra("intent_type", 101);
					intent.putExtra("intentName", intentName);
					intent.putExtra("intentPrice", intentPrice);
					intent.putExtra("create_order_key", create_order_key);
					startActivity(intent);
				}
			} else {
				showDialogPoint("你还没有设置余额支付密码,是否要设置安全密码？");
			}
			break;
			
		case R.id.tv_wei_xin: // 微信支付
			// pay_type is assigned before each request because the reply handler reads it.
			pay_type = WEIXINPAY_TYPE;
			startWXPay(WEIXINPAY_TYPE);
			break;
		
		case R.id.tv_zhi_fu_bao: // 支付宝支付
			pay_type = APPLYPAY_TYPE;
			money_pay(APPLYPAY_TYPE, "", ReqZhiFuBao);
			break;

		case R.id.tv_yin_hang_ka: // 银联支付
			pay_type = YINLIANPAY_TYPE;
			money_pay(YINLIANPAY_TYPE, "", ReqYinLian);
			break;
		
		case R.id.btn_formulate: //提交
			if(chooseAdapter != null){
				// Submits the package at posi, which is 0 unless another row was tapped.
				MonthFormulateBean info = (MonthFormulateBean) chooseAdapter.getItem(posi);
				if(info != null){
					int package_id = info.package_id;
					intentName = info.name;
					intentPrice = info.price;
					
					if(nKit.createFormulateOrder(String.valueOf(package_id), ReqCreateOrder, this)){
						showProgressDialog("", ReqCreateOrder, TypeKit.NETROID);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 友情提示
	 * 
	 * @param str
	 */
	private void showDialogPoint(String str) {
		// Confirm opens SettingPayPwdActivity, and Cancel closes both this prompt and the payment
		// chooser; setCancelable(false) forces one of the two.
		Builder dialog = new CustomDialog.Builder(this);
		dialog.setTitle("温馨提示")
				.setMessage(str)
				.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(
										MonthFormulateChooseActivity.this,
										SettingPayPwdActivity.class);
								startActivity(intent);
							}

						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								dismissDialog();
							}
						}).setCancelable(false);
		;
		dialog.create().show();
	}
	
	@Override
	public void onHttpSuccess(AType apiType, ResultBean<?> data, Object obj) {
		
	}
	
	
	/**
	 * 用于支付
	 */
	private void money_pay(int filling_type, String password, String ReqStr) {
		// Every third-party path passes an empty password, and the spinner appears only if the kit
		// issued the request.
		if (nKit.payFormulateOrder(create_order_key, filling_type, password, ReqStr, this)) 
			showProgressDialog("", ReqStr, TypeKit.NETROID);
	}
	
	/**
	 * Keeps the list it was given and serves rows straight from it, with each row id equal to its
	 * position.
	 */
	class ChooseAdapter extends BaseAdapter{
		private ArrayList<MonthFormulateBean> datas;
		
		public ChooseAdapter( ArrayList<MonthFormulateBean> datas ) {
			this.datas = datas;
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ChooseViewHolder holder = null;
			// Inflates a row only when there is no recycled view, and caches its child views in a
			// ChooseViewHolder tag for reuse.
			if(convertView == null){
				view = View.inflate(MonthFormulateChooseActivity.this, R.layout.month_formulate_item, null);
				holder = new ChooseViewHolder();
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.price = (TextView) view.findViewById(R.id.tv_price);
				holder.describe = (TextView) view.findViewById(R.id.tv_describe);
				holder.iconNormal = (ImageView) view.findViewById(R.id.iv_normal_icon);
				holder.iconSelected = (ImageView) view.findViewById(R.id.iv_select_icon);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ChooseViewHolder) view.getTag();
			}
			
			MonthFormulateBean info = datas.get(position);
			// Only the posi row shows the selected icon; INVISIBLE keeps its space, so rows do not
			// shift when the selection moves.
			if(position == posi){
				holder.iconSelected.setVisibility(View.VISIBLE);
			}else{
				holder.iconSelected.setVisibility(View.INVISIBLE);
			}
			
			if(info != null){
				holder.name.setText(info.name);
				holder.price.setText("套餐价格：￥"+info.price);
				holder.describe.setText(info.content);
			}
			
			return view;
		}
		
	}
	
	class ChooseViewHolder{
		TextView name;
		TextView price;
		TextView describe;
		ImageView iconNormal;
		ImageView iconSelected;
	}
	
	class SuccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Returns early on a null intent before the action is compared.
			if(intent == null){
				return;
			}
			if(intent.getAction().equals("action_zhi_fu_success")){
				MonthFormulateChooseActivity.this.finish();
			}
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the success receiver and the WeChat receiver, the latter only while the flag
		// says it is still registered.
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		if(wxReceiverRegistered){
			unregisterReceiver(mBroadcastReceiver);
			wxReceiverRegistered = false;
		}
	}
	
	/**
	 * 调起银联支付
	 * 
	 * @param tn
	 */
	private void unionPayCallBackMethod(String tn) {
		String mode = "00";// 生产模式
		// An empty trade number launches nothing and shows no message.
		if (!TextUtils.isEmpty(tn)) {
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
					tn, mode);
		}
	}

	/**
	 * The Alipay client reports back through handler h with what set to
	 * MSG_ALIPAY_CLIENT_END_KSERVICE, and a thrown exception is only printed.
	 */
	private void aliPayCallBackMethod(String sign) {
		try {
			AliPayUtil.startAlipayClient(sign, this, h,
					MSG_ALIPAY_CLIENT_END_KSERVICE);

		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The UnionPay plugin returns "pay_result" as success, fail or cancel, and other values
		// are ignored. Success sets RESULT_OK, broadcasts "action_zhi_fu_success" and finishes.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				OtherUtilities.showToast("银联支付成功！");
				setResult(RESULT_OK);
				Intent intent = new Intent("action_zhi_fu_success");
				sendBroadcast(intent);
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				OtherUtilities.showToast("银联支付失败！");
			} else if (str.equalsIgnoreCase("cancel")) {
				OtherUtilities.showToast("银联支付取消！");
			}

		}
	}
	
	/**
	 * Created with the thread that builds the activity, so Alipay results are handled on that
	 * thread's looper.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ALIPAY_CLIENT_END_KSERVICE:
				if (msg.obj != null) {
					Result result = new Result((String) msg.obj);
					result.parseResult();
					// A valid signature broadcasts success, which SuccessReceiver turns into
					// finish(); otherwise the parsed result text is shown.
					if (result.isSignOk) {
						Intent intent = new Intent("action_zhi_fu_success");
						sendBroadcast(intent);
					} else {
						OtherUtilities.showToast(result.getResult());
					}
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Finishes with RESULT_OK when the WeChat entry broadcast arrives.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("package.WXPayEntryActivity")) {
				MonthFormulateChooseActivity.this.setResult(RESULT_OK);
				// Unregisters itself and clears the flag, so onDestroy does not unregister it a
				// second time.
				MonthFormulateChooseActivity.this
						.unregisterReceiver(mBroadcastReceiver);
				wxReceiverRegistered = false;
				MonthFormulateChooseActivity.this.finish();
			}
		}
	};
	
	/**
	 * 微信支付注册
	 */
	private void register() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("package.WXPayEntryActivity");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		wxReceiverRegistered = true;

		// The API object is created once here and reused by the support check and by sendReq.
		weiXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		weiXinApi.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * 调起微信支付
	 */
	private void wxPayCallBackMethod(WeiXinPay bean) {
		PayReq req = new PayReq();
		req.appId = bean.getAppid();
		req.partnerId = bean.getPartnerid();
		req.prepayId = bean.getPrepayid();
		req.nonceStr = bean.getNoncestr();
		req.timeStamp = bean.getTimestamp();
		req.packageValue = bean.getPackageX();
		req.sign = bean.getSign();
		// A true return means only that the request was handed to WeChat; 3 is then stored in the
		// shared Constants.WEI_XIN_RESULT field.
		if (weiXinApi.sendReq(req)) {
			Constants.WEI_XIN_RESULT = 3;
		} else {
			OtherUtilities.showToast("启动微信失败");
		}
	}
	
	/**
	 * 启动微信支付
	 * 
	 * @param type
	 */
	private void startWXPay(int type) {
		// Registration and the support-level check must both pass before payment parameters are
		// requested, and either failure shows the same toast.
		if (registerAppInWX()) {
			if (isSupportWeiXinPay()) {
				money_pay(type, "", ReqWeiXin);
			} else {
				OtherUtilities.showToast("启动微信失败");
			}
		} else {
			OtherUtilities.showToast("启动微信失败");
		}
	}
	
	/**
	 * 注册App在微信
	 * 
	 * @return
	 */
	private boolean registerAppInWX() {
		boolean isRegister = weiXinApi.registerApp("YOUR_WEIXIN_APP_ID");
		return isRegister;
	}
	
	/**
	 * 是否支持微信支付
	 * 
	 * @return
	 */
	private boolean isSupportWeiXinPay() {
		return weiXinApi.getWXAppSupportAPI() >= 0x22000001;
	}
	
	/**
	 * 支付选择dialog
	 */
	private void showDialog(){
		// Builds the payment chooser, and all four options route to this activity's onClick by
		// view id.
		View view = getLayoutInflater().inflate(
				R.layout.center_person_dialog_zhifu, null);
		mTextView1 = (TextView) view.findViewById(R.id.tv_yu_e);
		mTextView2 = (TextView) view.findViewById(R.id.tv_wei_xin);
		mTextView3 = (TextView) view.findViewById(R.id.tv_zhi_fu_bao);
		mTextView4 = (TextView) view.findViewById(R.id.tv_yin_hang_ka);
		mTextView1.setOnClickListener(this);
		mTextView2.setOnClickListener(this);
		mTextView3.setOnClickListener(this);
		mTextView4.setOnClickListener(this);

		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// Applies the full-width, wrap-content size and the x and y offsets to the dialog window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the chooser whenever the screen pauses, for example when a payment app comes to
		// the front.
		dismissDialog();
	}
	
	/**
	 * 关闭dialog
	 */
	private void dismissDialog(){
		// Does nothing if the chooser was never built or is already hidden.
		if (dialog != null ) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
}
