/*
 * Shows a newly booked appointment so the user can view it or cancel it. onCreate reads the order
 * id and entry type from the intent, asks the server for the order detail and draws a QR code of
 * the order id. When the detail response arrives, the clinic, booking time and service names are
 * filled in. A successful cancel response opens CenterPersonCancleActivity and closes this screen.
 * Leaving through the title's return button or Back first opens the all-orders list, but only when
 * the screen was started with INTENT_TYPE_ORDER_OK.
 */
package com.zallano.clinic.android.ui.cperson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.OrderBean;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.tool.EncodingHandler;
import com.zallano.clinic.android.ui.cperson.tool.QRCodeUtil;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.DeviceUtil;
import com.zallano.clinic.android.utility.OtherUtilities;

/**
 * @类名: CenterPersonNewOrder
 * @包名: com.zallano.clinic.android.ui.cperson
 * @描述: 用户中心新预约
 */
public class CenterPersonNewOrder extends BaseNetActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate: callers put the order id under ORDER_ID and an entry
     * type under INTENT_TYPE.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final String ORDER_ID = "order_id";
    /**
     * Entry type for which myfinish opens CenterPersonAllOrderActivity before closing; any other
     * value, including the default 0 when the extra is absent, just closes.
     */
    public static final int INTENT_TYPE_ORDER_OK = 0x65;
    private TextView tvClinicName;
    private TextView tvAppointTime;
    private TextView tvServiceName;
    private ComTitleLayout titlelayout;
    private Button btnCancel;
    private String orderId;
    private int intentType;
    /**
     * Each tag goes to nKit with its request and to showProgressDialog, tying the progress dialog
     * to that request.
     */
    private String reqTag1 = "get_order_detail_by_orderId";
    private String reqTag2 = "cancel_appointment_order";
    private ImageView iv_code;
    private ImageView mpbile_iv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_person_new_order);
        orderId = getIntent().getStringExtra(ORDER_ID);
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        getData();
        setView();

    }

    /**
     * Sends nothing when orderId is null or empty; the progress dialog is shown only when nKit
     * returns true for the issued request.
     */
    private void getData() {
        if (!TextUtils.isEmpty(orderId)) {
            if (nKit.CenterOderDetails(orderId, reqTag1, this)) {
                showProgressDialog("", reqTag1, TypeKit.NETROID);
            }
        }
    }


    private void setView() {
        titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        titlelayout.getMiddleText().setText("新预约");
        titlelayout.getMiddleText().setTextColor(getResources().getColor(R.color.colorPrimary));
        titlelayout.getReturnBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();
            }
        });
        tvClinicName = (TextView) findViewById(R.id.server_address_one);
        tvAppointTime = (TextView) findViewById(R.id.server_time_one);
        tvServiceName = (TextView) findViewById(R.id.server_process_one);
        btnCancel = (Button) findViewById(R.id.new_cancal_order);

        //二维码
        iv_code= (ImageView) findViewById(R.id.erweima);
        EncodingHandler encodingHandler= new EncodingHandler();
        try {
            // Encodes orderId into a 480x480 bitmap with R.mipmap.icon; on WriterException the
            // trace is printed and the ImageView is left without an image.
            Bitmap codeImage = encodingHandler.Create2DCode(orderId, R.mipmap.icon, 480, 480);
            iv_code.setImageBitmap(codeImage);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        findViewById(R.id.new_cancal_order).setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Measures the ImageView with unspecified specs, then converts its current laid-out width and
     * height from dp to px and draws a QR code of id at that size with the icon overlaid; an empty
     * id only shows a toast.
     */
    private void processZXcode(String id) {
        if (TextUtils.isEmpty(id)) {
            OtherUtilities.showToast(id + "-----------");
        } else {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            iv_code.measure(w, h);

            int height = iv_code.getMeasuredHeight();
            int width = iv_code.getMeasuredWidth();
            int heighti = iv_code.getHeight();
            int widthi = iv_code.getWidth();

            int hh = DeviceUtil.dip2px(this, heighti);
            int ww = DeviceUtil.dip2px(this, widthi);

           Bitmap b1= QRCodeUtil.createQRImage(id, ww, hh,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.icon ), null);
            iv_code.setImageBitmap(b1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();




    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case ORDER_DETAIL:
                if (data.getResult() != null) {
                    OrderBean bean = (OrderBean) data.getResult();
                    if (bean != null) {
                        tvClinicName.setText(bean.getClinic_name());
                        // booking_time is in seconds; multiplying by 1000L gives milliseconds in
                        // long arithmetic, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms,
                        // which is past the int range.
                        tvAppointTime.setText(DateTimeUtils.getStringDateTime(bean.getBooking_time() * 1000L));
                        if (bean.getServices() != null && bean.getServices().size() > 0) {
                            StringBuilder ssb = new StringBuilder();
                            for (int i = 0; i < bean.getServices().size(); i++) {
                                OrderBean.ServicesEntity service = bean.getServices().get(i);
                                // Each name is followed by "、" and the last one is removed after
                                // the loop, e.g. names A and B give "A、B、" and then "A、B".
                                ssb.append(service.getName()).append("、");
                            }
                            if (ssb.toString().length() > 0) {
                                ssb.deleteCharAt(ssb.toString().length()-1);
                            }
                            // When services is null or empty this line is skipped and the TextView
                            // keeps its layout text.
                            tvServiceName.setText(ssb.toString());
                        }
                    }
                }
                break;
            case CANCEL_ORDER:
                // Only code 1 counts as success; any other code leaves the user on this page with
                // no message.
                if (data.getCode() == 1) {
                    OtherUtilities.showToast("取消成功");
                    Intent i = new Intent(this, CenterPersonCancleActivity.class);
                    // The extra key is the literal "ORDER_ID", not the lowercase ORDER_ID
                    // constant, so the cancel page reads the uppercase key.
                    i.putExtra("ORDER_ID", orderId);
                    startActivity(i);
                    // Closing here means Back from the cancel page does not return to the
                    // cancelled order.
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
            //取消订单
            case R.id.new_cancal_order:
                if (orderId != null) {
                    if (nKit.cancelOder(orderId, reqTag2, this)) {
                        showProgressDialog("", reqTag2, TypeKit.NETROID);
                    }
                }

                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; myfinish still opens the order list
        // when the entry type matches.
        myfinish();
    }

    private void myfinish() {
        if (intentType == INTENT_TYPE_ORDER_OK) {
            //扫码进来的
            Intent intent = new Intent(this, CenterPersonAllOrderActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
