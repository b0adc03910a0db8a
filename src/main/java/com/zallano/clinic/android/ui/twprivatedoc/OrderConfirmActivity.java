/*
 * Shows an order's details so the user can confirm or cancel it. onCreate reads the order id and
 * type from the launching intent, sets the title and requests the service info, and the
 * GET_SERVICE_INFO response fills in the person, service, clinic and time fields. Cancel sends
 * createOrder with a flag of 0, and confirm sends confirmOrder. A code-1 reply to either one
 * removes the stored private-doctor order id and closes the screen; for cancel the removal happens
 * only when the type is "2". Each onResume clears the chat notification and resets the unread flag
 * that matches the order type.
 */
package com.zallano.clinic.android.ui.twprivatedoc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.CodeList;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.twprivatedoc.bean.OrderConfirmBean;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

public class OrderConfirmActivity extends BaseNetActivity implements
        View.OnClickListener {
    private TextView clinicphone;
    private TextView clinicaddress;
    private TextView servicetime;
    private TextView servicename;
    private TextView clinicname;
    private TextView userhos;
    private TextView userzc;
    private TextView userdep;
    private TextView username;
    private ComHeaderView userphoto;
    private Button btnCancel;
    private Button btnConfirm;
    private TextView user_js;
    private ComTitleLayout mComTitleLayout;
    private String TAG_GET_SERVICE_INFO = "TAG_GET_SERVICE_INFO";
    private String TAG_CREATE_ORDER = "TAG_CREATE_ORDER";
    private String TAG_CONFIRM_ORDER = "TAG_CONFIRM_ORDER";

    private static final String REQTAG_GETORDER_DETAIL="getorder_detail";
    private static final String REQTAG_CONFIRM="confirm_appoint";

    /**
     * The entry source is read as an int that defaults to 0 when absent; the two named values are
     * 100 and 101.
     */
    public static final String INTENT_ENTER_TYPE = "intent_enter_type";
    public static final int INTENT_ENTER_FROM_APPOINT_MAIN = 100;
    public static final int INTENT_ENTER_FROM_TALK = 101;

    /**
     * Both extras are read with getStringExtra, so the order type must be put as a string such as
     * "1" or "2". An int put under this key reads back as null.
     */
    public static final String ORDER_ID="order_id";
    public static final String ORDER_TYPE ="order_type";

    private TextView orderTitle = null; // 确认服务标题

    private int intentType;
    /**
     * Both stay null if the intent lacks them, and a null mOrderType matches neither "1" nor "2"
     * anywhere below.
     */
    private String mOrderId;
    private String mOrderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confirm_activity);

        initView();
        initData();
        initLisener();
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate, so mOrderType has already been read from the intent when
        // it is checked here. The role label and the read flag are refreshed every time the screen
        // returns. Any order type other than "1" or "2" leaves both the label and the stored flags
        // untouched.
        super.onResume();
        // 取消私聊消息通知
        TalkManager.getInstance().cancelSOMTANotify();

        // 清除新消息数
        if ("1".equals(mOrderType)) {
            SLYSH.config.put(
                    "key.dumai.order.has.read", 0);
            user_js.setText("督脉正阳师");
        } else if ("2".equals(mOrderType)) {
            SLYSH.config.put(
                    "key.pridoc.order.has.read", 0);
            user_js.setText("私人医生");
        }
    }

    /**
     * The views must be found before initData runs, because initData writes the title text into
     * mComTitleLayout.
     */
    private void initView() {
        mComTitleLayout = (ComTitleLayout) this.findViewById(R.id.comTitleId);
        orderTitle = (TextView) findViewById(R.id.order_title);
        clinicphone = (TextView) this.findViewById(R.id.tv_clinic_phone);
        clinicaddress = (TextView) this.findViewById(R.id.tv_clinic_address);
        servicetime = (TextView) this.findViewById(R.id.tv_service_time);
        clinicname = (TextView) this.findViewById(R.id.tv_clinic_name);
        servicename = (TextView) this.findViewById(R.id.tv_service_name);

        userhos = (TextView) this.findViewById(R.id.user_hos);
        userzc = (TextView) this.findViewById(R.id.user_zc);
        userdep = (TextView) this.findViewById(R.id.user_dep);
        username = (TextView) this.findViewById(R.id.user_name);
        userphoto = (ComHeaderView) this.findViewById(R.id.user_photo);
        btnCancel = (Button) this.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) this.findViewById(R.id.btn_confirm);

        user_js = (TextView) this.findViewById(R.id.user_js);
    }

    private void initData() {
        Intent intetn = this.getIntent();
        // A missing entry type reads as 0, which matches neither named entry constant.
        intentType = intetn.getIntExtra(INTENT_ENTER_TYPE, 0);
        mOrderId=intetn.getStringExtra(ORDER_ID);
        mOrderType=intetn.getStringExtra(ORDER_TYPE);
        mComTitleLayout.getMiddleText().setText("订单确认");
        //获取订单内容
        nKit.getServiceInfo(mOrderId,TAG_GET_SERVICE_INFO,this);

    }

    private void initLisener() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case GET_SERVICE_INFO:
                // A null result ends handling at once, without any toast.
                if(data==null){
                    return;
                }
                switch (data.getCode()){
                    case 1:
                        // Code 1 means success here, and the result is cast to OrderConfirmBean,
                        // the bean this response type is expected to carry.
                        OrderConfirmBean bean = (OrderConfirmBean) data
                                .getResult();
                        nKit.setCircleHeaderView(userphoto, bean
                                        .getThumbnail_image_url(),
                                R.mipmap.icon_user_headerview_def, -1, 0);

                        username.setText(bean.getUser_name());
                        userdep.setText(CodeList.getDepartmentByIndex(bean.getRecollection_id()));
                        userzc.setText(CodeList.getTitlesByIndex(bean.getDuty_id()));
                        userhos.setText(OtherUtilities.splitHosName(bean
                                .getHospital()));
                        servicename.setText(bean.getServiceName());
                        clinicname.setText(bean.getClinic_name());
                        String yyDate= bean.getEnd_time();
                        // Keeps at most the first 10 characters: a 19-character value is cut to
                        // its first 10, and a value of 10 characters or fewer is shown whole.
                        if(yyDate.length()>10){
                            yyDate=yyDate.substring(0,10);
                        }
                        servicetime.setText(yyDate);
                        clinicaddress.setText(bean.getClinic_address());
                        clinicphone.setText(bean.getClinic_phone());
                        break;
                    default:
                        OtherUtilities.showToast(data.getMsg());
                        break;
                }

                break;
            case CREATE_ORDER:
                if(data==null){
                    return;
                }
                // Only code 1 acts here. Any other code is dropped without a toast, unlike the
                // other two response types, which show the server message.
                if(data.getCode()==1){
                    // The stored private-doctor order id is removed only for type "2"; cancelling
                    // a type "1" order leaves it in place.
                    if("2".equals(mOrderType)){
                        SLYSH.config.remove(
                                "key.pridoc.orderid");
                    }
                    OtherUtilities.showToast("取消订单成功");
                    finish();
                }
                break;
            case CONFIRM_ORDER:
                if(data==null){
                    return;
                }
                // The server message is shown for every code, whether or not it is a success.
                OtherUtilities.showToast(data.getMsg());
                if(data.getCode()==1) {
                    // Unlike the cancel path, this removal does not check the order type.
                    SLYSH.config.remove("key.pridoc.orderid");
                    finish();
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
            case R.id.btn_cancel:{
                // Cancellation goes through createOrder with flag 0 and passes the order type
                // along; its reply is handled under CREATE_ORDER.
                int flagCancel=0;
                nKit.createOrder(mOrderId,flagCancel,mOrderType,TAG_CREATE_ORDER,this);

            }
                break;
            case R.id.btn_confirm: {
                // The reply arrives under CONFIRM_ORDER, where code 1 closes the screen.
                nKit.confirmOrder(mOrderId,TAG_CONFIRM_ORDER,this);

            }
                break;

            default:
                break;
        }
    }
}
