/*
 * Tops up the account balance through one of three payment channels and shows the balance and the
 * recharge rules. onCreate registers a receiver for the package.WXPayEntryActivity broadcast,
 * binds views, creates the IWXAPI client and requests the rules; onResume reloads the balance. The
 * recharge button validates the amount, requests a recharge record and builds the channel popup.
 * The RECHARGE_CREATE reply stores that record in p and shows the popup. Picking a channel sets
 * pay_type and requests payment parameters for p. The RECHARGE_PAY_DEFAULT reply is routed by
 * pay_type to AliPayUtil, UPPayAssistEx or IWXAPI, whose results return through h,
 * onActivityResult or the receiver.
 */
package com.zallano.clinic.android.ui.cperson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.manager.PersonalManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.cperson.entity.AccountBalance;
import com.zallano.clinic.android.ui.cperson.entity.AlipayPay;
import com.zallano.clinic.android.ui.cperson.entity.Pay;
import com.zallano.clinic.android.ui.cperson.entity.RechargeMethod;
import com.zallano.clinic.android.ui.cperson.entity.WeiXinPay;
import com.zallano.clinic.android.ui.cperson.entity.YinLianBean;
import com.zallano.clinic.android.ui.cperson.tool.RechargeMember;
import com.zallano.clinic.android.ui.cperson.tool.SelectPicPopupWindow;
import com.zallano.clinic.android.ui.modules.alipayclient.AliPayUtil;
import com.zallano.clinic.android.ui.modules.alipayclient.Constants;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.TextChange;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 账户充值
 */
public class CenterPersonRechargeActivity extends BaseNetActivity implements View.OnClickListener {
    private String Tag = CenterPersonRechargeActivity.class.getName();
    /**
     * Request tags: tag is for creating the recharge record, tag1 for the payment parameters, tag2
     * for the balance and tag3 for the recharge rules; each also tags its progress dialog.
     */
    private String tag = "package.CenterPersonRechargeActivity";
    private String tag1 = "package.CenterPersonRechargeActivity_ONE";
    private String tag2 = "package.CenterPersonRechargeActivity_TWO";
    private String tag3 = "package.CenterPersonRechargeActivity_THREE";
    private ComTitleLayout titleLayout;
    private Button rechargebt;
    /**
     * Trimmed amount from the last valid press of the recharge button; it is sent to the server as
     * typed, leading zeros included.
     */
    private String money = "0";
    /**
     * Recharge record from the RECHARGE_CREATE reply; money_pay reads its id, so a channel can be
     * paid only after that reply, which is also when the popup first appears.
     */
    private Pay p;
    private YinLianBean p_pay;
    private WeiXinPay weixin_pay;
    private IWXAPI weiXinApi;
    private EditText etmoney;
    private TextView tv_agree;
    private ComHeaderView iv_icon;
    private TextView tv_name, tv_money, tv_kb, tv_method;
    private final int YINLIANPAY_TYPE = 1;
    private final int APPLYPAY_TYPE = 2;
    private final int WEIXINPAY_TYPE = 3;
    /**
     * Set when a popup item is tapped and read when RECHARGE_PAY_DEFAULT arrives to pick the
     * result type; while it is 0, such a reply matches no branch and is dropped.
     */
    private int pay_type = 0;       //支付方式  1：银联   2：支付宝  3：微信
    /**
     * Passed to AliPayUtil as the message code for its result; the handler tests the literal 100,
     * which matches it.
     */
    private final int MSG_ALIPAY_CLIENT_END_KSERVICE = 100;

    // 充值支付方式弹出栏 start
    private SelectPicPopupWindow menuWindow;
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_person_recharge);
        // Registering first puts the receiver in place before any payment can start.
        register();
        setView();
        setData();
        addListener();
    }

    private void addListener() {
        etmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A lone "0" is cleared as soon as it is typed, so a typed amount cannot begin
                // with 0; pasted text such as "05" is longer than one character and is kept.
                if (text.length() == 1 && text.equals("0")) {
                    s.clear();
                }
            }
        });
    }

    private void register() {
//      创建intentFilter
        IntentFilter myIntentFilter = new IntentFilter();
        //  添加其他的action
        myIntentFilter.addAction("package.WXPayEntryActivity");
        //  注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void setData() {
        // The client is created and registered here; registerAppInWX registers it again before
        // every WEIXINPAY_TYPE payment.
        weiXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        weiXinApi.registerApp("YOUR_WX_APP_ID");
        // Requests the recharge rules, answered as RECHARGE_METHOD.
        if (nKit.rechargePayMethod(tag3, this)) {
            this.showProgressDialog("", tag3, TypeKit.NETROID);
        }
    }

    private void setView() {
        titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        titleLayout.getMiddleText().setTextColor(getResources().getColor(R.color.colorPrimary));
        titleLayout.getMiddleText().setText(R.string.main_menu_myacccount);
        rechargebt = (Button) findViewById(R.id.recharge_bt);
        rechargebt.setOnClickListener(this);
        etmoney = (EditText) findViewById(R.id.etmoney);
        tv_agree = (TextView) findViewById(R.id.agree_idea);
        String str = "点击立即充值，即表示你已同意《充值协议》";
        SpannableString sp = new TextChange().prepare(str).changeKeyColorForString("充值协议", getResources().getColor(R.color.colorPrimary)).end();
        tv_agree.setText(sp);
        tv_agree.setOnClickListener(this);
        iv_icon = (ComHeaderView) findViewById(R.id.iv_recharge_icon);
        tv_name = (TextView) findViewById(R.id.tv_recharge_account);
        tv_money = (TextView) findViewById(R.id.tv_recharge_money);
        tv_kb = (TextView) findViewById(R.id.tv_recharge_balance);
        tv_method = (TextView) findViewById(R.id.recharge_method);

        // With no stored uid the default 0 is used; if no profile is found, the name and avatar
        // keep their layout defaults.
        long uid = SLYSH.config.getLong("key.account.uid", 0);
        PersonalInfo currVer = PersonalManager.getInstance().queryPersonalInfo(uid);
        if (currVer != null) {
            tv_name.setText(currVer.name);
            String path = currVer.thumbnail_image_url;
            SLYSH.nrKit.setCircleHeaderView(iv_icon, path, R.mipmap.icon_user_headerview_def, -1, 0);
        }
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case RECHARGE_CREATE:
                // Only code 1 counts as success; any other code shows the server's message and no
                // popup.
                if (data.getCode() == 1) {
                    p = (Pay) data.getResult();
                    menuWindow.showAtLocation((View) findViewById(R.id.footview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    OtherUtilities.showToast(data.getMsg());
                }
                break;
            case RECHARGE_PAY_DEFAULT:
                // The same reply type serves all three channels, so pay_type, set before the
                // request, decides how the result is cast.
                if (data.getResult() != null) {
                    if (pay_type == YINLIANPAY_TYPE) {
                        p_pay = (YinLianBean) data.getResult();
                        if (p_pay != null) {
                            unionPayCallBackMethod(p_pay.getTn());
                        }
                    } else if (pay_type == APPLYPAY_TYPE) {
                        AlipayPay sn = (AlipayPay) data.getResult();
                        if (sn != null) {
                            aliPayCallBackMethod(sn.getOrder_info_str());
                        }
                    } else if (pay_type == WEIXINPAY_TYPE) {
                        weixin_pay = (WeiXinPay) data.getResult();
                        if (weixin_pay != null) {
                            wxPayCallBackMethod(weixin_pay);
                        }
                    }
                } else {
                    OtherUtilities.showToast("获取数据失败");
                }
                break;
            case RECHARGE_PERSON_MESSAGE:
                if (data.getResult() != null) {
                    AccountBalance ac = (AccountBalance) data.getResult();
                    if (ac != null) {
                        tv_money.setText("¥" + ac.getBalance());
                        tv_kb.setText(ac.getInvented() + "K币");
                        // The balance and K-coin values are also kept in RechargeMember's static
                        // fields, where other code can read them.
                        RechargeMember.MyMoney = ac.getBalance();
                        RechargeMember.MyKB = ac.getInvented();
                    }
                } else {
                    OtherUtilities.showToast("获取数据失败");
                }
                break;
            case RECHARGE_METHOD:
                if (data.getResult() != null) {
                    RechargeMethod rm = (RechargeMethod) data.getResult();
                    if (rm != null) {
                        // Rules are split on the full-width semicolon and each part is put on its
                        // own line, so "a；b" becomes a and b on separate lines, each followed by a
                        // newline.
                        String[] str = rm.getRule().split("；");
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < str.length; i++) {
                            sb.append(str[i] + "\n");
                        }
                        tv_method.setText(sb.toString());
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_bt:
                money = etmoney.getText().toString().trim();
                // parseAmount turns unparsable text into 0, and the negated test also rejects NaN,
                // so "abc", "0.00" and "-5" all show the prompt.
                if (TextUtils.isEmpty(money) || !(parseAmount(money) > 0)) {
                    OtherUtilities.showToast("请先输入充值金额！");
                } else {
                    // Leading zeros are stripped only for the amount shown in the popup: "0050"
                    // becomes "50", while the request keeps "0050".
                    String new_money = money.replaceFirst("^0*", "");
                    // The popup is built right after this request is issued; it is shown only when
                    // the RECHARGE_CREATE reply succeeds.
                    getRechargeId(money);
                    int mallorclinic = 0;
                    menuWindow = new SelectPicPopupWindow(this, itemsOnClick, mallorclinic, new_money, 0);
                }
                break;
            case R.id.agree_idea:
                Intent i = new Intent(this, ComWebViewActivity.class);
                i.putExtra(ComWebViewActivity.WEB_URL, HttpWebUrl.getRechargeAgreementUrl());
                i.putExtra(ComWebViewActivity.TITLE, "充值协议");
                i.putExtra(ComWebViewActivity.HAS_TITLE, true);
                startActivity(i);
                break;
        }
    }

    /**
     * Returns 0 instead of throwing, so a bad number fails the caller's greater-than-zero test.
     */
    private double parseAmount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 创建充值
     */
    private void getRechargeId(String money) {
        if (TextUtils.isEmpty(money)) {
            OtherUtilities.showToast("未获取到输入的金钱");
        } else if (nKit.rechargePay(money, tag, this)) {
            this.showProgressDialog("", tag, TypeKit.NETROID);
        }
    }

    /**
     * 充值支付【三合一】
     */
    private void money_pay(int type) {
        // p must already hold the record from RECHARGE_CREATE; an empty id stops here with an
        // error toast instead of a request.
        if (TextUtils.isEmpty(p.getId())) {
            OtherUtilities.showToast("服务端异常");
        } else if (nKit.rechargePayDefault(p.getId(), type, tag1, this)) {
            this.showProgressDialog("", tag1, TypeKit.NETROID);
        }
    }

    /**
     * 启动微信支付流程
     */
    private void startWXPay(int WEIXINPAY_TYPEs) {
        // The client is registered again and its supported API level checked before parameters are
        // requested, so a failed check never creates a payment request on the server.
        boolean result = registerAppInWX();
        if (result) {
            boolean swp = isSupportWeiXinPay();
            if (swp) {
                money_pay(WEIXINPAY_TYPEs);
            } else {
                OtherUtilities.showToast("对不起，您未安装微信");
            }
        } else {
            OtherUtilities.showToast("启动微信失败");
        }
    }

    // region 充值支付信息回调事件
    /**
     * 支付宝充值支付信息回调
     */
    private void aliPayCallBackMethod(String sign) {
        try {
            // AliPayUtil reports its outcome to handler h with code
            // MSG_ALIPAY_CLIENT_END_KSERVICE; exceptions from the launch are only printed.
            AliPayUtil.startAlipayClient(sign, this, h, MSG_ALIPAY_CLIENT_END_KSERVICE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // The message object is expected to be the result text, which is shown as a
                    // toast.
                    String str = (String) msg.obj;
                    OtherUtilities.showToast(str.toString());
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 银联充值支付信息回调
     */
    private void unionPayCallBackMethod(String tn) {
        String mode = "00";// 00 正式环境
        // An empty transaction number from the server launches nothing and shows no message.
        if (!TextUtils.isEmpty(tn)) {
            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,
                    mode);
        }
    }

    /**
     * 微信充值支付信息回调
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
        // Every PayReq field is copied from the server's WeiXinPay reply; sendReq reports whether
        // the request was handed off, and on success the shared flag Constants.WEI_XIN_RESULT is
        // set to 1. This screen closes later, when the package.WXPayEntryActivity broadcast
        // arrives.
        boolean isSendSuccess = weiXinApi.sendReq(req);
        if (isSendSuccess) {
            Constants.WEI_XIN_RESULT = 1;
        } else {
            OtherUtilities.showToast("启动微信失败");
        }
    }
    // endregion

    // region 充值支付回调事件

    /**
     * 1：银联支付[充值]回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any result that carries data is read for the pay_result
        // extra, and only "success" sets RESULT_OK and closes the screen. Results with no data are
        // ignored.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                OtherUtilities.showToast("银联支付成功！");
                setResult(RESULT_OK);
                finish();
            } else if (str.equalsIgnoreCase("fail")) {
                OtherUtilities.showToast("银联支付失败！");
            } else if (str.equalsIgnoreCase("cancel")) {
                OtherUtilities.showToast("银联支付取消！");
            }
        }
    }

    /*
    * 注册appid
    * */
    private boolean registerAppInWX() {
        boolean isRegister = weiXinApi.registerApp("YOUR_WX_APP_ID");
        return isRegister;
    }

    /**
     * 判断微信是否支持支付
     */
    private boolean isSupportWeiXinPay() {
        int wxSdkVersion = weiXinApi.getWXAppSupportAPI();
        // Payment is attempted only when the client's supported API level is at least this
        // threshold.
        if (wxSdkVersion >= 0x22000001) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including coming back from a payment app, so the
        // shown balance is reloaded.
        getMoney();
    }


    public void getMoney() {
        if (nKit.rechargePayPerson(tag2, this)) {
            this.showProgressDialog("", tag2, TypeKit.NETROID);
        }
    }

    // endregion

    // region 充值支付方式弹出栏
    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed before the chosen channel is started.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.recharde_relative_one:
                    // Item one maps to WEIXINPAY_TYPE (3), item two to APPLYPAY_TYPE (2) and item
                    // three to YINLIANPAY_TYPE (1); only the first goes through the registration
                    // and support checks.
                    pay_type = WEIXINPAY_TYPE;
                    startWXPay(pay_type);
                    break;
                case R.id.recharde_relative_two:
                    pay_type = APPLYPAY_TYPE;
                    money_pay(pay_type);
                    break;
                case R.id.recharde_relative_three:
                    pay_type = YINLIANPAY_TYPE;
                    money_pay(pay_type);
                    break;
                default:
                    break;
            }
        }
    };


    // endregion

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the payment-finished broadcast the screen reports RESULT_OK, unregisters the
            // receiver added in register and closes.
            if (intent.getAction().equals("package.WXPayEntryActivity")) {
                CenterPersonRechargeActivity.this.setResult(RESULT_OK);
                CenterPersonRechargeActivity.this.unregisterReceiver(mBroadcastReceiver);
                CenterPersonRechargeActivity.this.finish();
            }
        }
    };

}
