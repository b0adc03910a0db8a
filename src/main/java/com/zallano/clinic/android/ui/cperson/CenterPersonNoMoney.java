/*
 * Shows an unpaid appointment order and takes payment for it. onCreate keeps the order id, builds
 * a list with a header, requests the account balance and the order detail, and registers two
 * broadcast receivers. The detail response fills in the header, the staff strip, the service list
 * and the total. The pay button first serializes the adapter's per-row state into jsonStr and then
 * opens a popup. Choosing WeChat, Alipay or UnionPay sets pay_type and requests a payment order;
 * the RECHARGE_ORDER response is dispatched on pay_type to launch that SDK. The balance option
 * hands off to MonthFormulatePayActivity instead. Results come back through the handler for
 * Alipay, through onActivityResult for UnionPay and through a broadcast for WeChat.
 */
package com.zallano.clinic.android.ui.cperson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.adapter.MoneyHosAdapter;
import com.zallano.clinic.android.ui.cperson.adapter.ServerNoMoneyAdapter;
import com.zallano.clinic.android.ui.cperson.entity.AccountBalance;
import com.zallano.clinic.android.ui.cperson.entity.AlipayPay;
import com.zallano.clinic.android.ui.cperson.entity.MoneyBean;
import com.zallano.clinic.android.ui.cperson.entity.NoMoney;
import com.zallano.clinic.android.ui.cperson.entity.Pay;
import com.zallano.clinic.android.ui.cperson.entity.WeiXinPay;
import com.zallano.clinic.android.ui.cperson.entity.YinLianBean;
import com.zallano.clinic.android.ui.cperson.tool.RechargeMember;
import com.zallano.clinic.android.ui.cperson.tool.SelectPicPopupWindow;
import com.zallano.clinic.android.ui.formulate.MonthFormulatePayActivity;
import com.zallano.clinic.android.ui.modules.alipayclient.AliPayUtil;
import com.zallano.clinic.android.ui.modules.alipayclient.Constants;
import com.zallano.clinic.android.ui.modules.alipayclient.Result;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.HorizontalListView;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.List;

/**
 * @类名: CenterPersonNoMoney
 * @包名: com.zallano.clinic.android.ui.cperson
 * @描述: 订单没有付款
 */
public class CenterPersonNoMoney extends BaseNetActivity implements View.OnClickListener {

    private String orderId;
    private BroadcastClose close;
    private LinearLayout header;

    /**
     * Recreated on every pay-button click; itemsOnClick dismisses it before acting on the chosen
     * item.
     */
    private SelectPicPopupWindow menuWindow; // 自定义的弹出框类

    // 服务
    private List<MoneyBean.ServicesEntity> msfe;
    private HorizontalListView headListview;
    private Button bt_server;


    private TextView tv_money;
    private ComTitleLayout titlelayout;
    /**
     * Running total of service prices; it starts at 0 and is only added to in the ORDER_DETAIL
     * branch.
     */
    private double paymoney;
    private Button btzhif;
    private String reqTag1 = "package.CenterPersonNoMoney_TWO";
    private String tag = "package.CenterPersonNoMoney";
    private String tag1 = "package.CenterPersonNoMoney_ONE";
    private Pay p;


    private IWXAPI weiXinApi;

    /**
     * Assigned in the instance initializer at the end of the class, which runs when the object is
     * constructed and before onCreate, so h is already set when setView passes it to
     * ServerNoMoneyAdapter.
     */
    private Handler h;
    private WeiXinPay weixin_pay;
    private YinLianBean p_pay;

    private final int MSG_ALIPAY_CLIENT_END_KSERVICE = 100;
    /**
     * These codes are stored in pay_type and also sent as the type argument of
     * rechargePayDefaultOrder; while pay_type is still 0, a RECHARGE_ORDER response matches no
     * branch and launches nothing.
     */
    private final int YINLIANPAY_TYPE = 1; // 银联
    private final int APPLYPAY_TYPE = 2; // 支付宝
    private final int WEIXINPAY_TYPE = 3; // 微信

    private int pay_type = 0;
    private String tag3 = "package.CenterPersonNoMoney_THREE";
    private AccountBalance ab;
    /**
     * Passed unchanged to the SelectPicPopupWindow constructor.
     */
    private int noMoney = 10;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_person_nomoney);
        orderId = getIntent().getStringExtra("ORDER_ID");
        // Also copied into the static Constants.OrderId, which keeps it reachable by other code
        // through that field.
        Constants.OrderId = orderId;



        setView();
        setData();
        // Both receivers registered here are unregistered in onDestroy, so the two calls must stay
        // paired.
        IntentFilter filter = new IntentFilter("closethis");
        close = new BroadcastClose();
        registerReceiver(close, filter);
        // WeChat's answer that the order was paid.
        registerReceiver(mBroadcastReceiver, new IntentFilter("package.WXPayEntryActivity"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(close);
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 设置界面
     */
    private void setView() {
        titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        titlelayout.getMiddleText().setText("待付款");
        titlelayout.getMiddleText().setTextColor(getResources().getColor(R.color.colorPrimary));

        listView = (ListView) findViewById(R.id.list_all_order);

        View headerView = LayoutInflater.from(this).inflate(R.layout.center_person_going_server_header, null);
        listView.addHeaderView(headerView);

        bt_server = (Button) findViewById(R.id.server_bt_going);
        bt_server.setText("已完成服务");

        // 数脉列表
        headListview = (HorizontalListView) findViewById(R.id.hv_dumai);
        tv_server_title = (TextView) findViewById(R.id.tv_going_server);

        hosadapter = new MoneyHosAdapter(this, null);
        headListview.setAdapter(hosadapter);
        // 服务
        adapter = new ServerNoMoneyAdapter(this, null, h);
        listView.setAdapter(adapter);

        btzhif = (Button) findViewById(R.id.zhifu);
        btzhif.setOnClickListener(this);

        tv_money = (TextView) findViewById(R.id.tv_money);

    }

    private ServerNoMoneyAdapter adapter;
    private TextView tv_server_title;
    private MoneyHosAdapter hosadapter;


    private void setData() {
        // weiXinApi must exist before startWXPay can run, and startWXPay is only reached through a
        // popup click made after this point.
        weiXinApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // The account and order-detail requests are sent independently, each with its own tag and
        // progress dialog.
        if (nKit.rechargePayPerson(reqTag1, this)) { // 账户信息
            showProgressDialog("", reqTag1, TypeKit.NETROID);

        }

        //订单获取
        if (nKit.CenterOderMoneyDetails(orderId, tag, this)) {
            showProgressDialog("", tag, TypeKit.NETROID);
        }

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case RECHARGE_ORDER: {
                if (data.getCode() == 1) {
                    // The result is cast to the class that matches the payment type chosen before
                    // the request: UnionPay uses a transaction number, Alipay an order-info string
                    // and WeChat a WeiXinPay bean.
                    if (pay_type == YINLIANPAY_TYPE) {
                        p_pay = (YinLianBean) data.getResult();
                        unionPayCallBackMethod(p_pay.getTn());
                    } else if (pay_type == APPLYPAY_TYPE) {
                        AlipayPay sn = (AlipayPay) data.getResult();
                        aliPayCallBackMethod(sn.getOrder_info_str());
                    } else if (pay_type == WEIXINPAY_TYPE) {
                        weixin_pay = (WeiXinPay) data.getResult();
                        wxPayCallBackMethod(weixin_pay);
                    }

                } else {
                    // 获取数据失败
                    OtherUtilities.showToast("获取数据失败");
                }
                return;
            }
            case ORDER_DETAIL: {

                if (data.getResult() != null) {
                    MoneyBean mb = (MoneyBean) data.getResult();
                    if (mb != null) {
                        // booking_time is in seconds, and ×1000L turns it into milliseconds for
                        // formatting; the clinic name is appended directly after the date.
                        tv_server_title.setText(DateTimeUtils.getStringDateCh(mb.getBooking_time() * 1000L) + mb.getClinic_name());
                        List<MoneyBean.StaffEntity> mse = mb.getStaff();
                        hosadapter.setDataChange(mse);
                        msfe = mb.getServices();

                        adapter.setChangeData(msfe);

                        // Prices are summed into paymoney without resetting it, e.g. 30.5 and 19.5
                        // give 50.0, which is shown rounded to two places by OtherUtilities.round.
                        if (msfe != null) {
                            for (int i = 0; i < msfe.size(); i++) {
                                double price = msfe.get(i).getPrice();
                                paymoney = paymoney + price;
                            }
                            tv_money.setText("¥ " + OtherUtilities.round(paymoney, 2) + "元");

                        }
                    }

                }
                break;
            }
            case RECHARGE_PERSON_MESSAGE: { // 账户信息
                // The balance and the virtual balance go into static RechargeMember fields, which
                // the balance-payment option compares against RechargeMember.ServerMoney; ab is
                // kept for its pay_passwd flag.
                ab = (AccountBalance) data.getResult();
                if (ab != null) {
                    RechargeMember.MyMoney = ab.getBalance();
                    RechargeMember.MyKB = ab.getInvented();
                }

                break;

            }

        }


    }


    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhifu: {
                // Runs before the popup opens, so every payment option sends jsonStr built from
                // the adapter's current rows.
                beanToJson();

                // 实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(CenterPersonNoMoney.this, itemsOnClick, noMoney, null, 1);
                // 显示窗口
                menuWindow.showAtLocation((View) CenterPersonNoMoney.this.findViewById(R.id.money), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            }
            default:
                break;

        }

    }

    public String jsonStr = "";

    /**
     * 把ListView里面的信息保存到字符串
     */
    private void beanToJson() {

        HashMap<Integer, NoMoney> map = adapter.setData();

        if (map != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");

            StringBuilder sb1 = new StringBuilder();

            // Only keys 0 to size-1 are visited, and null entries are skipped.
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i) != null) {
                    Gson gson = new Gson();
                    order_info = gson.toJson(map.get(i));
                    if (map.containsKey(i)) {
                        sb1.append("\"" + adapter.getMoneyId(i) + "\":" + order_info + ",");
                    }
                }

            }

            // Removes the trailing comma left after the last entry.
            if (sb1.length() > 0) {
                sb1.deleteCharAt(sb1.length() - 1);
            }
            sb.append(sb1.toString());
            sb.append("}");

            jsonStr = sb.toString();

        }

    }

    private String order_info;

    /**
     * 银联支付：1; 支付宝支付：2，微信支付：3
     *
     * @param type
     */
    private void money_pay(int type) {
        if (nKit.rechargePayDefaultOrder(orderId, type, jsonStr, "", tag1, this)) {
            showProgressDialog("", tag1, TypeKit.NETROID);
        }
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();

            switch (v.getId()) {
                case R.id.recharde_relative_one: {
                    /**
                     * 微信支付
                     */
                    startWXPay();
                    break;
                }
                case R.id.recharde_relative_two: {
                    /**
                     * 支付宝支付
                     */
                    pay_type = APPLYPAY_TYPE;
                    money_pay(APPLYPAY_TYPE);
                    break;
                }
                // 余额支付
                case R.id.recharde_relative_noone: {
                    double t_Price1 = RechargeMember.ServerMoney;
                    double t_Price2 = RechargeMember.MyMoney;
                    // Compares the order price with the balance loaded by the account request,
                    // e.g. ServerMoney 50 against MyMoney 80 goes on to the password check.
                    if (RechargeMember.ServerMoney <= RechargeMember.MyMoney) {
                        // pay_passwd "0" shows a toast, "1" opens MonthFormulatePayActivity with
                        // the order id, price and jsonStr; any other value, or a null ab, does
                        // nothing.
                        if (ab != null && ab.getPay_passwd() != null) {
                            // 没有设置支付密码
                            if (ab.getPay_passwd().equals("0")) {
                                OtherUtilities.showToast("你还没有设置支付密码，请先设置支付密码");
                            } else if (ab.getPay_passwd().equals("1")) { // 有支付密码
                                Intent i = new Intent(CenterPersonNoMoney.this, MonthFormulatePayActivity.class);
                                i.putExtra("intent_type", 100);
                                i.putExtra("create_order_key", orderId);
                                i.putExtra("intentPrice",(float)RechargeMember.ServerMoney);
                                i.putExtra("intentName","诊所预约");
                                i.putExtra("clinic_appointment_order_info",jsonStr);
                                CenterPersonNoMoney.this.startActivity(i);

                            }
                        }
                    } else {
                        OtherUtilities.showToast("余额不足，请充值");
                    }

                    break;
                }
                // 银联支付
                case R.id.recharde_relative_three: {

                    pay_type = YINLIANPAY_TYPE;
                    money_pay(YINLIANPAY_TYPE);

                    break;
                }

                default:
                    break;
            }

        }

    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes with RESULT_OK when WeChat reports the payment through this broadcast
            // action.
            if (intent.getAction().equals("package.WXPayEntryActivity")) {
                CenterPersonNoMoney.this.setResult(RESULT_OK);
                CenterPersonNoMoney.this.finish();
            }
        }
    };

    /**
     * UnionPay returns "pay_result", which is compared ignoring case: success opens the evaluation
     * page and finishes, fail and cancel only show a toast, and any other value does nothing;
     * nothing happens when data is null.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付页面返回处理
        if (data != null) {
            Bundle bundle1 = data.getExtras();
            String str = bundle1.getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                OtherUtilities.showToast("银联支付成功！");

                setResult(RESULT_OK);

                Intent i = new Intent(this, CenterPersonPjActivity.class);
                i.putExtra("ORDER_ID", orderId);
                startActivity(i);
                finish();
            } else if (str.equalsIgnoreCase("fail")) {
                OtherUtilities.showToast("银联支付失败！");
            } else if (str.equalsIgnoreCase("cancel")) {
                OtherUtilities.showToast("银联支付取消！");
            }
        }

    }

    /**
     * 注册微信应用
     *
     * @return
     */
    private boolean registerAppInWX() {
        // startWXPay goes on only when registerApp returns true.
        boolean isRegister = weiXinApi.registerApp("WX_APP_ID_PLACEHOLDER");
        return isRegister;
    }

    /**
     * 微信支付（启动过程）
     */
    private void startWXPay() {
        // A failed registration and a missing or too-old WeChat client each get their own toast.
        if (registerAppInWX()) {
            // 如果安装了微信客户端，可以支付，否则提示下载
            if (isSupportWeiXinPay()) {
                pay_type = WEIXINPAY_TYPE;
                money_pay(WEIXINPAY_TYPE);

            } else {
                OtherUtilities.showToast("对不起，您未安装微信");
            }
        } else {
            OtherUtilities.showToast("启动微信失败");
        }

    }

    /**
     * 微信支付
     */
    private void wxPayCallBackMethod(WeiXinPay bean) {

        // Each PayReq field is copied from the server's WeiXinPay response; when sendReq succeeds,
        // Constants.WEI_XIN_RESULT is set to 2.
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = bean.getPackageX();
        req.sign = bean.getSign();
        if (weiXinApi.sendReq(req))
        {
            Constants.WEI_XIN_RESULT = 2;
        } else {
            OtherUtilities.showToast("启动微信失败");
        }

    }

    /**
     * ========================== 支付宝支付
     * ==========================
     */

    private void aliPayCallBackMethod(String sign) {
        try {
            // Exceptions are only printed; the payment result comes back to h as a message with
            // what = MSG_ALIPAY_CLIENT_END_KSERVICE.
            AliPayUtil.startAlipayClient(sign, CenterPersonNoMoney.this, h, MSG_ALIPAY_CLIENT_END_KSERVICE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unionPayCallBackMethod(String tn) {
        // With an empty tn no UnionPay screen is started and no message is shown.
        String mode = "00";
        if (TextUtils.isEmpty(tn)) {

        } else {
            UPPayAssistEx.startPayByJAR(this, com.unionpay.uppay.PayActivity.class, null, null, tn, mode);
        }

    }

    /**
     * Finishes the activity when a "closethis" broadcast arrives.
     */
    public class BroadcastClose extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("closethis")) {
                CenterPersonNoMoney.this.finish();
            }
        }
    }

    // 判断设备是否安装了微信
    private boolean isSupportWeiXinPay() {
        // WeChat counts as supported when the client's reported API level is at least this fixed
        // value.
        if (weiXinApi.getWXAppSupportAPI() >= 0x22000001)
        {
            return true;
        } else {
            return false;
        }
    }

    {
        // 支付宝支付结果与价格变动
        h = new Handler() {
            @SuppressWarnings("unused")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Same value as MSG_ALIPAY_CLIENT_END_KSERVICE; msg.obj holds the Alipay
                    // result string, and when its signature checks out the evaluation page opens,
                    // otherwise its text is shown as a toast.
                    case 100: {

                        Result result = new Result((String) msg.obj);
                        result.parseResult();
                        if (result.isSignOk) {
                            Intent i = new Intent(CenterPersonNoMoney.this, CenterPersonPjActivity.class);
                            i.putExtra("ORDER_ID", orderId);
                            startActivity(i);
                            finish();
                        } else {
                            OtherUtilities.showToast(result.getResult());
                        }
                        break;
                    }
                    // Calls adapter.setData without using the returned map, shows
                    // RechargeMember.ServerMoney as the total and refreshes the list.
                    case 1001: {
                        adapter.setData();
                        tv_money.setText("¥" + RechargeMember.ServerMoney + "元");
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        };
    }

}
