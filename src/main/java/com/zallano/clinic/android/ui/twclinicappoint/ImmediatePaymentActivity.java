/*
 * Shows an unpaid order, lets the user choose one payment method within a 15-minute countdown and
 * starts that payment. With an order id from the intent it fetches the order details and fills in
 * the amount, service time and free-use count. Confirming sends a payOrder request. Its
 * RECHARGE_ORDER response is routed by payType to the UnionPay, Alipay or WeChat SDK, or for
 * member privilege straight to the order detail screen. Outcomes return through onActivityResult
 * for UnionPay, mHandler for Alipay and the broadcast receiver for WeChat. A success opens the
 * order detail screen or closes with RESULT_OK.
 */
package com.zallano.clinic.android.ui.twclinicappoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.NotPaidOrder;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.entity.AlipayPay;
import com.zallano.clinic.android.ui.cperson.entity.WeiXinPay;
import com.zallano.clinic.android.ui.cperson.entity.YinLianBean;
import com.zallano.clinic.android.ui.modules.alipayclient.AliPayUtil;
import com.zallano.clinic.android.ui.modules.alipayclient.Constants;
import com.zallano.clinic.android.ui.modules.alipayclient.Result;
import com.zallano.clinic.android.ui.twmenu.serverrec.OrderDetailActivity;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.timecount.CountdownView;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * desc: 医师挂号-立即付款
 */
public class ImmediatePaymentActivity extends BaseNetActivity implements View.OnClickListener {
	/**
	 * Intent extra holding the order id; without a non-empty value the screen loads nothing.
	 */
	public static final String ORDER_KEY = "order_key"; //订单id
	private static final String REQTAG_ORDER_INFO = "not_paid_order_info";
	private ComHeaderView mIvProvideServicePhoto;
	private TextView mTvProvideServiceTitle;
	private TextView mTvAmount;
	private TextView mTvServiceTime;
	private TextView mTvOrderNumber;
	private TextView mTvEnjoyFreeTimes;
	private ImageView mIvMemberPayIcon,mIvWxPayIcon;
	private ImageView mIvPayTreasurePayIcon,mIvBackCardPayIcon;
	private Button mBtnConfirmPay;
	
	private String orderKey; //订单id
	//创建支付请求
	private static final String REQTAG_PAY_ORDER = "pay_order";
	/**
	 * Copied from the order's coupon count; it decides whether the member-privilege option is
	 * offered.
	 */
	private int remainFreeTimes;
	
	//支付方式
	private static final int TYPE_YINLIANPAY = 1;
	private static final int TYPE_APPLYPAY = 2;
	private static final int TYPE_WEIXINPAY = 3;
	private static final int TYPE_MEMBER_PRIVILEGE = 5;
	/**
	 * Holds at most one entry, since every option's click clears it before putting. Keys 1 to 4
	 * are only slots; the value is the pay type sent with payOrder.
	 */
	private Map<Integer, Integer> payWayMap = new HashMap<Integer, Integer>(); //存储支付方式
	/**
	 * Read by onNetroidSuccess to choose how to handle the RECHARGE_ORDER result; set when an
	 * option is tapped and again in startWXPay.
	 */
	private int payType = 0;//支付方式,支付宝或微信等
	//订单支付倒计时
	private TextView pay_time;
	private CountdownView mCountdownView;
	//微信支付相关
	private static final String WXAPPID = "YOUR_WX_APP_ID";
	/**
	 * Created in a field initializer, before onCreate runs, with the same app id that
	 * registerAppInWX registers.
	 */
	private IWXAPI weiXinApi = WXAPIFactory.createWXAPI(this, WXAPPID);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.clinic_appoint_immediate_payment);
		
		orderKey = getIntent().getStringExtra(ORDER_KEY);
		// Without an order id no views are bound, no listeners are set, the countdown does not
		// start and no request is made.
		if (!TextUtils.isEmpty(orderKey)) { //订单id不为空才走下面的流程
			initView();
			addListener();
			getNotPaidOrderInfo();
		}
	}

	private void initView() {
		ComTitleLayout titleLayout = (ComTitleLayout)findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText("立即付款");
		
		mIvProvideServicePhoto = (ComHeaderView)findViewById(R.id.provide_service_icon);
		mTvProvideServiceTitle = (TextView)findViewById(R.id.provide_service_title);
		mTvAmount = (TextView)findViewById(R.id.tv_amount);
		mTvServiceTime = (TextView)findViewById(R.id.tv_service_time);
		mTvOrderNumber = (TextView)findViewById(R.id.tv_order_number);
		mTvEnjoyFreeTimes = (TextView)findViewById(R.id.tv_enjoy_free_times);
		mIvMemberPayIcon = (ImageView)findViewById(R.id.iv_member_pay_icon);
		mIvWxPayIcon = (ImageView)findViewById(R.id.iv_wx_pay_icon);
		mIvPayTreasurePayIcon  = (ImageView)findViewById(R.id.iv_pay_treasure_pay_icon);
		mIvBackCardPayIcon = (ImageView)findViewById(R.id.iv_back_card_pay_icon);
		mBtnConfirmPay = (Button)findViewById(R.id.btn_confirm_pay);
		mCountdownView = (CountdownView)findViewById(R.id.countdownView);
		// 900000 ms = 15 × 60 × 1000, the time allowed for payment.
		long time = 900000L; //15分钟
		mCountdownView.start(time);
		
	}

	//监听器
	private void addListener() {
		mIvMemberPayIcon.setOnClickListener(this);
		mIvWxPayIcon.setOnClickListener(this);
		mIvPayTreasurePayIcon.setOnClickListener(this);
		mIvBackCardPayIcon.setOnClickListener(this);
		mBtnConfirmPay.setOnClickListener(this);
		mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				// On timeout the screen closes only while mCurrWinOpen is true.
				if (mCurrWinOpen) {
					OtherUtilities.showToast("支付已超时");
					finish();
				}
			}
		});
	}

	//获取未支付订单详情
	private void getNotPaidOrderInfo() {
		if (nKit.getNotPaidOrderInfo(orderKey, REQTAG_ORDER_INFO, ImmediatePaymentActivity.this)) {
			// The progress dialog appears only when the request was actually sent.
			showProgressDialog("", REQTAG_ORDER_INFO, TypeKit.NETROID);
		}		
	}
	
	private void initUIdata(NotPaidOrder bean) {
		nKit.setCircleHeaderView(mIvProvideServicePhoto, bean.getDocImg(), R.mipmap.icon_user_headerview_def,
				-1, 0, 0, 0, 0);
		mTvAmount.setText("￥"+bean.getMoney());
		mTvServiceTime.setText("服务时间："+bean.getServiceTime());
		mTvOrderNumber.setText("订单编号:"+orderKey);
		remainFreeTimes = bean.getCoupon();
		// A count of 0 or less hides the member-privilege icon, so that method cannot be chosen.
		if (remainFreeTimes > 0) {
			mIvMemberPayIcon.setVisibility(View.VISIBLE); //有免费次数才显示会员特权
		}else{
			mIvMemberPayIcon.setVisibility(View.GONE);    //次数为0就不显示了
		}
		mTvEnjoyFreeTimes.setText("本月督脉正阳剩余免费"+bean.getCoupon()+"次");
	}
	
	/*------NetComponent请求网络的代码块-------*/

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
		case GET_NOT_PAID_ORDER_INFO:
			// Code 1 means success; any other code shows the server's message.
			if(data.getCode() == 1){
				NotPaidOrder bean = (NotPaidOrder)data.getResult();
				if (bean != null) {
					initUIdata(bean);
				}
			}else{
				OtherUtilities.showToast(data.getMsg());
			}
			break;
		case RECHARGE_ORDER:
			// Dispatch uses the field payType chosen before confirming, because each method
			// returns a different result type.
			if(data.getCode() == 1){
				if (payType == TYPE_YINLIANPAY) { //银联支付
					YinLianBean p_pay = (YinLianBean)data.getResult();
					unionPayCallBackMethod(p_pay.getTn());
				}else if(payType == TYPE_APPLYPAY) { //支付宝
					AlipayPay sn = (AlipayPay)data.getResult();
					aliPayCallBackMethod(sn.getOrder_info_str());
				}else if(payType == TYPE_WEIXINPAY) { //微信支付
					WeiXinPay weixin_pay = (WeiXinPay)data.getResult();
					wxPayCallBackMethod(weixin_pay);
				}else if (payType == TYPE_MEMBER_PRIVILEGE) {
					//会员特权,这个地方不需要接口回调直接进行成功的跳转就可以了
					enterPaidOrderUI();
				}
			}else{
				OtherUtilities.showToast(data.getMsg());
			}
			break;

		default:
			break;
		}
	}
	
	//跳转到已支付的订单界面
	private void enterPaidOrderUI(){
		// Finishing after opening the detail screen means back navigation does not return to this
		// payment screen.
		Intent i = new Intent(this,OrderDetailActivity.class);
		i.putExtra("ORDER_ID", orderKey);
		startActivity(i);
		finish();
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each option clears the map, records its type in both the map and payType, and swaps the
		// check icons so exactly one shows as selected.
		case R.id.iv_member_pay_icon: { //会员特权支付
			if (payWayMap.size() > 0) {
				payWayMap.clear();
			}
			payWayMap.put(1, TYPE_MEMBER_PRIVILEGE);
			payType = TYPE_MEMBER_PRIVILEGE;
			mIvMemberPayIcon.setImageResource(R.mipmap.btn_circle_check_on);
			mIvWxPayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			mIvPayTreasurePayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			mIvBackCardPayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			break;
		}		
		case R.id.iv_wx_pay_icon: { //微信支付
			if (payWayMap.size() > 0) {
				payWayMap.clear();
			}
			payWayMap.put(2, TYPE_WEIXINPAY);
			payType = TYPE_WEIXINPAY;
			mIvMemberPayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			mIvWxPayIcon.setImageResource(R.mipmap.btn_circle_check_on);
			mIvPayTreasurePayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			mIvBackCardPayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			break;
		}		
		case R.id.iv_pay_treasure_pay_icon: { //支付宝支付
			if (payWayMap.size() > 0) {
				payWayMap.clear();
			}
			payWayMap.put(3, TYPE_APPLYPAY);
			payType = TYPE_APPLYPAY;
			mIvMemberPayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			mIvWxPayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			mIvPayTreasurePayIcon.setImageResource(R.mipmap.btn_circle_check_on);
			mIvBackCardPayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			break;
		}		
		case R.id.iv_back_card_pay_icon: { //银联支付
			if (payWayMap.size() > 0) {
				payWayMap.clear();
			}
			payWayMap.put(4, TYPE_YINLIANPAY);
			payType = TYPE_YINLIANPAY;
			mIvMemberPayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			mIvWxPayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			mIvPayTreasurePayIcon.setImageResource(R.mipmap.btn_circle_check_off);
			mIvBackCardPayIcon.setImageResource(R.mipmap.btn_circle_check_on);
			break;
		}		
		case R.id.btn_confirm_pay: { //确认支付
			if (payWayMap.size()>0) {
				// This local shadows the field; the loop takes the map's single value.
				int payType = 0;
				for(Integer value:payWayMap.values()){
					payType = value;
				}
				// WeChat goes through startWXPay, which checks the app before sending the same
				// payOrder request; the other methods request directly.
				if (payType == TYPE_WEIXINPAY) {
					startWXPay();
					return;
				}
				if (nKit.payOrder(orderKey, payType, REQTAG_PAY_ORDER, ImmediatePaymentActivity.this)) {
					showProgressDialog("", REQTAG_PAY_ORDER, TypeKit.NETROID);
				}
			}else{
				OtherUtilities.showToast("请选择支付方式");
			}
			break;
		}				
		default:
			break;
		}		
	}

	//微信支付事件
	private void startWXPay() {
		// Both registration and the support check must pass; each failure shows its own toast and
		// no order request is sent.
		boolean isRegisterWX = this.registerAppInWX();
		if (isRegisterWX) { //注册微信成功
			boolean isSupportWeiXinPay = this.isSupportWeiXinPay();
			if (isSupportWeiXinPay) { //是否支持微信支付
				payType = TYPE_WEIXINPAY;
				if (nKit.payOrder(orderKey,payType, REQTAG_PAY_ORDER, ImmediatePaymentActivity.this)) {
					//处理支付结果
					showProgressDialog("", REQTAG_PAY_ORDER, TypeKit.NETROID);
				}
			}else{
				OtherUtilities.showToast("对不起，您未安装微信");
			}
		}else{
			OtherUtilities.showToast("启动微信失败");
		}

	}

	//支付宝支付成功后的回调处理
	private void aliPayCallBackMethod(String sign) {
        try { //替换为订单sign开始启动支付宝支付
        	// The server's order info string starts the Alipay client, whose outcome arrives at
        	// mHandler as message code MSG_ALIPAY_CLIENT_END_KSERVICE (100). Any exception is only
        	// printed, with no message to the user.
        	AliPayUtil.startAlipayClient(sign,this,mHandler,MSG_ALIPAY_CLIENT_END_KSERVICE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
	}

	//银联支付回调处理
	private void unionPayCallBackMethod(String tn) {
		String mode = "00";
		// An empty transaction number launches nothing; otherwise the UnionPay screen's outcome
		// comes back in onActivityResult.
		if (!TextUtils.isEmpty(tn)) {
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, mode);
		}
	}

	//微信支付回调
	private void wxPayCallBackMethod(WeiXinPay bean) {
		// Every PayReq field is copied from the server's WeiXinPay response; nothing is computed
		// locally.
		PayReq req = new PayReq();
		req.appId = bean.getAppid();
		req.partnerId = bean.getPartnerid();
		req.prepayId = bean.getPrepayid();
		req.nonceStr = bean.getNoncestr();
		req.timeStamp = bean.getTimestamp();
		req.packageValue = bean.getPackageX();
		req.sign = bean.getSign();
		// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
		boolean isSuc = weiXinApi.sendReq(req);
		if (isSuc) {
			// When the request is handed to WeChat, 2 is stored in the shared
			// Constants.WEI_XIN_RESULT.
			Constants.WEI_XIN_RESULT = 2;
		}else{
			OtherUtilities.showToast("启动微信失败");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without a data intent is ignored.
		if( data == null ){
			return;
		}
		String str = data.getExtras().getString("pay_result");

		// pay_result is matched case-insensitively. Only "success" moves on to the order details;
		// "fail" and "cancel" just toast, and other values are ignored.
		if (str.equalsIgnoreCase("success")) {
			OtherUtilities.showToast("银联支付成功！");
			setResult(Activity.RESULT_OK);
			enterPaidOrderUI();
		}else if (str.equalsIgnoreCase("fail")) {
			OtherUtilities.showToast("银联支付失败！");
		}else if (str.equalsIgnoreCase("cancel")) {
			OtherUtilities.showToast("银联支付取消！");
		} 
	}

	private boolean registerAppInWX() {
		boolean isRegister = weiXinApi.registerApp(WXAPPID);
		return isRegister;
	}

	//是否支持微信支付
	private boolean isSupportWeiXinPay() {
		final int PAY_SUPPORTED_VERSION = 0x22000001;
		// The installed WeChat app's API level must reach this fixed minimum; below it the user is
		// told WeChat is not installed.
		boolean isSupportPay = weiXinApi.getWXAppSupportAPI() >= PAY_SUPPORTED_VERSION;
		return isSupportPay;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Treats this action as a finished WeChat payment and closes with RESULT_OK.
			if( intent.getAction().equals("package.WXPayEntryActivity") ){
				ImmediatePaymentActivity.this.setResult(Activity.RESULT_OK);
				finish();
			}
		}
	};

	//处理支付宝支付的结果
	private static final int MSG_ALIPAY_CLIENT_END_KSERVICE = 100;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100: //支付宝客户端返回的结果
				Result resultObj = new Result((String) msg.obj);
				resultObj.parseResult();
				// Only a result with a valid sign counts as paid; otherwise the parsed result text
				// is shown.
				if (resultObj.isSignOk) {
					
					setResult(Activity.RESULT_OK);
					enterPaidOrderUI();
				}else{
					OtherUtilities.showToast(resultObj.getResult());
				}
				break;
			}
		}
	};
}
