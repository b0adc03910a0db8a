/*
 * Shows an appointment order's details and lets the user confirm it, confirm and pay, or cancel
 * it. The Intent extras read in onCreate choose the path. Entering from the appointment main
 * screen takes the order from a static field on MainNewFragClinicAppoint and shows a single
 * confirm button. Entering from talk fetches the order detail by id through nKit and shows the
 * confirm-and-pay and cancel buttons instead. Each button sends a tagged nKit request, and
 * onNetroidSuccess handles the reply by api type, either opening ImmediatePaymentActivity, showing
 * the server message, or finishing. onResume clears the unread-order flag in SLYSH.config that
 * matches the order type.
 */
package com.zallano.clinic.android.ui.twclinicappoint;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.BookingRetBean;
import com.zallano.clinic.android.entity.gson.OrderConfirmDetail;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.MainNewFragClinicAppoint;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.twclinicappoint.entity.OrderConfirmInfo;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

//订单Activity
public class ServiceOrderConfirmActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Each nKit request carries one of these tags, and the same tag goes to showProgressDialog so
     * the progress dialog is tied to that request.
     */
    private static final String REQTAG_CONFIRM_AND_PAY = "confirm_appoint_and_pay";
    private static final String REQTAG_CANCEL_ORDER = "cancel_order";
    private static final String REQTAG_CONFIRM = "confirm_appoint";
    private static final String REQTAG_GETORDER_DETAIL = "getorder_detail";

    private TextView mTvName;
    private TextView mTvRoleType;
    private TextView mTvOrderContent;
    private TextView mTvTime;
    private TextView mTvStoreContent;
    private TextView mTvDetailAddressContent;
    private TextView mTvClinicTelephoneContent;
    private Button btnConfirm, btnCancel, btnOnlyConfirm;
    private ComHeaderView mIvPic;
    private LinearLayout mBtnLayout1, mBtnLayout2;
    /**
     * Set only on the appointment-main path; the talk path fills the screen from a local object
     * and leaves this field untouched.
     */
    public OrderConfirmInfo mOrderInfo;
    /**
     * Key for the entry-type extra; onCreate reads it with a default of 0, which matches neither
     * constant below, so neither button layout is changed and no order data is loaded.
     */
    public final static String INTENT_ENTER_TYPE = "intent_enter_type";
    public static final int INTENT_ENTER_FROM_APPOINT_MAIN = 100;
    public static final int INTENT_ENTER_FROM_TALK = 101;
    /**
     * The order-type extra is compared with "1" and "2" in onResume; the order-id extra is used by
     * the detail, confirm-and-pay and cancel requests.
     */
    public static final String ORDER_TYPE = "order_type";
    public static final String ORDER_ID = "order_id";
    private String mOrderType;
    private String mOrderId;

    private int intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clinic_appoint_order_confirm);
        Intent intetn = getIntent();
        intentType = intetn.getIntExtra(INTENT_ENTER_TYPE, 0);
        mOrderId = intetn.getStringExtra(ORDER_ID);
        mOrderType = intetn.getStringExtra(ORDER_TYPE);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so the flags are reset whenever the
        // screen returns to the foreground.
        TalkManager.getInstance().cancelSOMTANotify();
        // "1" resets the dumai read flag and "2" resets the pridoc flag; any other value,
        // including a missing extra, leaves both flags as they are.
        if ("1".equals(mOrderType)) {
            SLYSH.config.put("key.dumai.order.has.read", 0);
        } else if ("2".equals(mOrderType)) {
            SLYSH.config.put("key.pridoc.order.has.read", 0);
        }
    }

    private void initView() {
        ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        titleLayout.getMiddleText().setText("订单确认");
        mIvPic = (ComHeaderView) findViewById(R.id.iv_doct_pic);
        mTvName = (TextView) findViewById(R.id.tv_doct_name);
        mTvRoleType = (TextView) findViewById(R.id.tv_doct_role_type);
        ImageView mIvOrderIcon = (ImageView) findViewById(R.id.iv_service_icon);
        TextView mTvOrdername = (TextView) findViewById(R.id.tv_service_title_name);
        mTvOrderContent = (TextView) findViewById(R.id.tv_service_content);
        mIvOrderIcon.setImageResource(R.mipmap.icon_appoint_order_name);
        mTvOrdername.setText(R.string.clinic_appoint_confirm_order_order_name);

        ImageView mIvServiceStoreIcon = (ImageView) findViewById(R.id.iv_service_store_icon);
        TextView mTvServiceStore = (TextView) findViewById(R.id.tv_service_store_title);
        mTvStoreContent = (TextView) findViewById(R.id.tv_service_store_content);
        mIvServiceStoreIcon.setImageResource(R.mipmap.icon_appoint_service_store);
        mTvServiceStore.setText(R.string.clinic_appoint_confirm_order_service_store);

        ImageView mIvServiceTimeIcon = (ImageView) findViewById(R.id.iv_service_time_icon);
        TextView mTvServiceTime = (TextView) findViewById(R.id.tv_service_time_title);
        mTvTime = (TextView) findViewById(R.id.tv_service_time_content);
        mIvServiceTimeIcon.setImageResource(R.mipmap.icon_appoint_into_store_time);
        mTvServiceTime.setText(R.string.clinic_appoint_confirm_order_service_time);

        ImageView mIvDetailAddressIcon = (ImageView) findViewById(R.id.iv_detail_address_icon);
        TextView mTvDetailAddress = (TextView) findViewById(R.id.tv_detail_address_title);
        mTvDetailAddressContent = (TextView) findViewById(R.id.tv_detail_address_content);
        mIvDetailAddressIcon.setImageResource(R.mipmap.icon_appoint_detail_address);
        mTvDetailAddress.setText(R.string.clinic_appoint_confirm_order_detail_address);


        ImageView mIvClinicTelephoneIcon = (ImageView) findViewById(R.id.iv_clinic_telephone_icon);
        TextView mTvClinicTelephone = (TextView) findViewById(R.id.tv_clinic_telephone_title);
        mTvClinicTelephoneContent = (TextView) findViewById(R.id.tv_clinic_telephone_content);
        mIvClinicTelephoneIcon.setImageResource(R.mipmap.icon_appoint_clinic_telephone);
        mTvClinicTelephone.setText(R.string.clinic_appoint_confirm_order_clinic_telephone);

        mBtnLayout1 = (LinearLayout) findViewById(R.id.ll_boottom_onlyone_btn);
        mBtnLayout2 = (LinearLayout) findViewById(R.id.ll_boottom_btn);

        btnOnlyConfirm = (Button) findViewById(R.id.btn_only_confirm_appoint);
        btnConfirm = (Button) findViewById(R.id.btn_confirm_appoint);
        btnCancel = (Button) findViewById(R.id.btn_cancel_appoint);

        // Only one of the two button rows is visible, and the row depends on where the screen was
        // opened from.
        if (intentType == INTENT_ENTER_FROM_APPOINT_MAIN) {
            mBtnLayout1.setVisibility(View.VISIBLE);
            mBtnLayout2.setVisibility(View.GONE);
        } else if (intentType == INTENT_ENTER_FROM_TALK) {
            mBtnLayout1.setVisibility(View.GONE);
            mBtnLayout2.setVisibility(View.VISIBLE);
        }

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOnlyConfirm.setOnClickListener(this);
        if (intentType == INTENT_ENTER_FROM_APPOINT_MAIN) {
            // This copies a reference to the static field, so that screen must have set it before
            // launching this one; initUIData reads its fields directly.
            mOrderInfo = MainNewFragClinicAppoint.mOrderInfo;
            initUIData(mOrderInfo);
        } else if (intentType == INTENT_ENTER_FROM_TALK) {
            // The progress dialog is shown only when nKit reports that the request was sent; the
            // views are filled later in the GET_APPORINTMENT_DETAIL branch.
            if (nKit.getOrderConfirmDetail(mOrderId, REQTAG_GETORDER_DETAIL, this)) {
                showProgressDialog("", REQTAG_GETORDER_DETAIL, TypeKit.NETROID);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, and it is used without a null check, so
     * callers must pass a filled object.
     */
    private void initUIData(OrderConfirmInfo mOrderInfo) {
        mTvName.setText(mOrderInfo.dmName);
        mTvRoleType.setText(mOrderInfo.roleType);
        // The header image loads from dmUrl, with icon_user_headerview_def as the default image.
        nKit.setCircleHeaderView(mIvPic, mOrderInfo.dmUrl, R.mipmap.icon_user_headerview_def, -1, 0, 0, 0, 0);
        mTvOrderContent.setText(mOrderInfo.orderName);
        mTvStoreContent.setText(mOrderInfo.clinicName);
        mTvTime.setText(mOrderInfo.serverTime);
        mTvDetailAddressContent.setText(mOrderInfo.clinicAddress);
        mTvClinicTelephoneContent.setText(mOrderInfo.clnicTel);
    }

    /**
     * Left empty; every reply this screen acts on arrives through onNetroidSuccess.
     */
    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            // On success the server's order key replaces mOrderId and goes to the payment screen
            // as "order_key". The activity then finishes so Back does not return here. A null bean
            // is ignored and no message is shown.
            case CLINIC_APPORINTMENT:
                if (data.getCode() == 1) {
                    BookingRetBean bean = (BookingRetBean) data.getResult();
                    if (bean != null) {
                        mOrderId = bean.getOrder_Key();
                        Intent intent = new Intent(ServiceOrderConfirmActivity.this, ImmediatePaymentActivity.class);
                        intent.putExtra("order_key", mOrderId);/** orderId **/
                        startActivity(intent);
                        finish();
                    }
                } else {
                    if (!TextUtils.isEmpty(data.getMsg()))
                        OtherUtilities.showToast(data.getMsg());
                }
                break;
            case GET_APPORINTMENT_DETAIL:
                if (data != null) {
                    if (data.getCode() == 1) {
                        // A successful reply with no result returns quietly, so the views keep
                        // their layout defaults.
                        if (data.getResult() == null) return;
                        OrderConfirmDetail info = (OrderConfirmDetail) data.getResult();
                        if (info != null) {
                            OrderConfirmInfo orderInfo = new OrderConfirmInfo();
                            orderInfo.orderName = info.getServiceName();
                            orderInfo.clinicName = info.getClinic_name();
                            orderInfo.clinicAddress = info.getClinic_address();
                            // Start and end times are read as "yyyy-MM-dd HH:mm:ss" strings. The
                            // start is cut to its first 16 characters, and "-" plus the end's
                            // characters 11 to 15 are appended, giving "yyyy-MM-dd HH:mm-HH:mm".
                            // The end string must be at least 16 characters long, or substring
                            // throws.
                            String yyDate = info.getStart_time();
                            if (yyDate.length() > 16)
                                yyDate = yyDate.substring(0, 16);
                            String endDateStr = info.getEnd_time();
                            yyDate = yyDate + "-" + endDateStr.substring(11, 16);
                            orderInfo.serverTime = yyDate;
                            orderInfo.clnicTel = info.getClinic_phone();
                            orderInfo.dmUid = info.getUser_id();
                            orderInfo.dmName = info.getUser_name();
                            orderInfo.dmUrl = info.getThumbnail_image_url();
                            // The role label is a fixed string here and is not taken from the
                            // server detail.
                            orderInfo.roleType = "督脉正阳师";
                            // Only the views are filled; mOrderInfo stays unset on this path.
                            initUIData(orderInfo);
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getMsg()))
                            OtherUtilities.showToast(data.getMsg());
                    }
                }
                break;
            case CONFIRM_AND_PAY_ORDER:
                // Uses the order id that came in the Intent; the server reply supplies no new key
                // here.
                if (data.getCode() == 1) {
                    Intent intent = new Intent(this, ImmediatePaymentActivity.class);
                    intent.putExtra("order_key", mOrderId);/** orderId **/
                    startActivity(intent);
                    finish();
                } else {
                    OtherUtilities.showToast(data.getMsg());
                }
                break;
            case NEW_CANCEL_ORDER:
                if (data.getCode() == 1) {
                    // The screen closes only when the cancelled order matches the stored dumai
                    // order id, and that stored id is removed at the same time. Otherwise the
                    // activity stays open and shows nothing.
                    String orderId = SLYSH.config.getString("key.dumai.orderid", "");
                    if (orderId.equals(mOrderId)) {
                        SLYSH.config.remove("key.dumai.orderid");
                        finish();
                    }
                } else {
                    OtherUtilities.showToast(data.getMsg());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_only_confirm_appoint:
                // The last 6 characters of serverTime are dropped, which removes a "-HH:mm" end
                // time such as the one built in the detail branch. "yyyy-MM-dd HH:mm-HH:mm" (22
                // characters) becomes its first 16. A serverTime shorter than 6 characters makes
                // substring throw.
                String wishDate = "";
                if (!TextUtils.isEmpty(mOrderInfo.serverTime) && mOrderInfo.serverTime.length() > 0) {
                    wishDate = mOrderInfo.serverTime.substring(0, mOrderInfo.serverTime.length() - 6);
                }
                // When no wish date can be derived, no request is sent and no message is shown.
                if (!TextUtils.isEmpty(wishDate)) {
                    if (nKit.ConfirmApporintment(wishDate, String.valueOf(mOrderInfo.dmUid), REQTAG_CONFIRM, this)) {
                        showProgressDialog("", REQTAG_CONFIRM, TypeKit.NETROID);
                    }
                }
                break;
            case R.id.btn_confirm_appoint:
                // Confirm-and-pay and cancel both act on mOrderId, which comes from the Intent on
                // the talk path where these buttons are shown.
                if (nKit.confirmAndPayOrder(mOrderId, REQTAG_CONFIRM_AND_PAY, this)) {
                    showProgressDialog("", REQTAG_CONFIRM_AND_PAY, TypeKit.NETROID);
                }
                break;
            case R.id.btn_cancel_appoint:
                if (nKit.cancelOrder(0, 1, mOrderId, REQTAG_CANCEL_ORDER, this)) {
                    showProgressDialog("", REQTAG_CANCEL_ORDER, TypeKit.NETROID);
                }
                break;
        }
    }
}
