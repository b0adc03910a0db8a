/*
 * Shows an order that is waiting to be evaluated and lets the user rate it and write a comment of
 * up to 200 characters. onCreate reads the order id from the ORDER_ID extra, asks nKit for the
 * order details, binds the views and then attaches listeners, which must come after setView
 * because they use the rating bar and the edit box. The details request and the submit request
 * both report back through onNetroidSuccess. That method either fills the header, staff list, cost
 * list and total, or, after a submitted evaluation, opens the completed-service screen. Tapping
 * the payment row passes the cost list and total from the details reply on to
 * CenterPersonMoneyOrder.
 */
package com.zallano.clinic.android.ui.cperson;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.adapter.EvaluteAdapter;
import com.zallano.clinic.android.ui.cperson.entity.CostOrder;
import com.zallano.clinic.android.ui.cperson.entity.EvaluateBean;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.HorizontalListView;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

public class CenterPersonPjActivity extends BaseNetActivity implements View.OnClickListener {
    private ComTitleLayout titlelayout;
    private LinearLayout header;
    private TextView tv_server_title, tv_money_detail;
    private RelativeLayout order_layout;
    private RatingBar rattwo;
    private EditText edit;
    private EvaluteAdapter hosadapter;
    private HorizontalListView headListview;
    private double paymoney;
    private String tag1 = "package.CenterPersonPjActivity";
    /**
     * Latest star value from the rating bar; it stays 0 until the user rates, and onClick treats 0
     * as not rated.
     */
    private float ratingType = 0; // 评分
    /**
     * Filled from the services in the order-details reply and sent whole to the payment detail
     * screen; it stays empty until that reply arrives.
     */
    private ArrayList<CostOrder> listco = new ArrayList<>();   // 商品信息
    /**
     * Order total from the details reply, shown in tv_money_detail and passed on as the "total"
     * extra; it is 0 before the reply.
     */
    private double total_money = 0;           // 订单总价
    private String orderId;                 // 订单id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_person_wait_pj);
        // Null if the caller omits the extra; the id is sent unchanged with both requests and
        // forwarded to the next screen.
        orderId = getIntent().getStringExtra("ORDER_ID");
        setData();
        setView();
        addListener();

    }

    private void addListener() {
        //评分监听
        rattwo.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingType = rating;
            }
        });

        //评价内容------用来控制字数
        edit.addTextChangedListener(new TextWatcher() {
            // Text as last seen by onTextChanged, which runs before afterTextChanged, so the
            // length check sees the edit just made.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = edit.getSelectionStart();
                selectionEnd = edit.getSelectionEnd();
                // Over the limit, the character before the cursor is removed together with any
                // selection: typing a 201st character at the end gives start = end = 201, so
                // delete(200, 201) drops it and leaves 200.
                if (temp.length() > 200) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // setText runs this watcher again, but with the text back at 200 the check no
                    // longer fires.
                    edit.setText(s);
                    edit.setSelection(tempSelection);
                    OtherUtilities.showToast("评价内容不能超过200字符");
                }
            }
        });
    }

    private void setData() {
        // The progress dialog is shown only when nKit reports that the request was issued; the
        // reply comes back as EVALUTE_ORDER in onNetroidSuccess, which writes to views assigned in
        // setView.
        if (nKit.EvalutePerson(orderId, tag1, this)) {
            this.showProgressDialog("", tag1, TypeKit.NETROID);
        }
    }

    private void setView() {
        titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        titlelayout.getMiddleText().setText("待评价"); //标题
        titlelayout.getMiddleText().setTextColor(getResources().getColor(R.color.colorPrimary));
        order_layout = (RelativeLayout) findViewById(R.id.money_order_layout);
        order_layout.setOnClickListener(this);

        rattwo = (RatingBar) findViewById(R.id.rattwo);//评分
        edit = (EditText) findViewById(R.id.shop_manager_publish_notif_et);//评价内容

        headListview = (HorizontalListView) findViewById(R.id.hv_dumai);//头像列表
        tv_server_title = (TextView) findViewById(R.id.tv_going_server);//服务名称
        tv_money_detail = (TextView) findViewById(R.id.tv_money_detail);//付款金额
        // Starts with no data; the staff list from the details reply is handed over later through
        // setDataChange.
        hosadapter = new EvaluteAdapter(CenterPersonPjActivity.this, null);
        headListview.setAdapter(hosadapter);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        // EVALUATE_ORDER is the reply to submitting the evaluation and EVALUTE_ORDER the reply to
        // the details request; the two names differ by one letter.
        switch (apiType) {
            case EVALUATE_ORDER:  //评价
                OtherUtilities.showToast("提交成功");
                // The same order id goes to the completed-service screen, and finish removes this
                // screen so back does not return to the form.
                Intent i = new Intent(this, CenterPersonCompleteServer.class);
                i.putExtra("ORDER_ID", orderId);
                startActivity(i);
                this.finish();
                break;
            case EVALUTE_ORDER: //根据订单ID获取订单信息
                if (data.getResult() != null) {
                    EvaluateBean ebs = (EvaluateBean) data.getResult();
                    if (ebs != null) {
                        // Booking time is multiplied by a long 1000 to turn seconds into
                        // milliseconds, which keeps large values in range: 1,000,000,000 s becomes
                        // 1,000,000,000,000 ms, beyond int.
                        tv_server_title.setText(DateTimeUtils.getStringDateCh(ebs.getBooking_time() * 1000L) + ebs.getClinic_name());
                        List<EvaluateBean.StaffEntity> ebsf = ebs.getStaff();
                        hosadapter.setDataChange(ebsf);
                        List<EvaluateBean.ServicesEntity> msfe = ebs.getServices();
                        // Each service is copied field by field into a CostOrder; entries are
                        // appended to listco without clearing it first.
                        for (int j = 0; j < msfe.size(); j++) {
                            CostOrder co = new CostOrder();
                            co.setId(msfe.get(j).getId());
                            co.setDiscount_price(msfe.get(j).getDiscount_price());
                            co.setImage_url(msfe.get(j).getImage_url());
                            co.setName(msfe.get(j).getName());
                            co.setIs_discount(msfe.get(j).getIs_discount());
                            co.setPay_code(msfe.get(j).getPay_code());
                            co.setPoint_online(msfe.get(j).getPoint_online());
                            co.setPrice(msfe.get(j).getPrice());
                            co.setOriginal_price(msfe.get(j).getOriginal_price());
                            co.setType(msfe.get(j).getType());
                            listco.add(co);
                        }
                        total_money = ebs.getTotal_price();
                        // The double is concatenated as is, so a total of 120 shows as "¥ 120.0元".
                        tv_money_detail.setText("¥ " + total_money + "元");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_order_layout://付款详情
                Intent i = new Intent(CenterPersonPjActivity.this, CenterPersonMoneyOrder.class);
                // The list goes in through the Serializable overload of putExtra; before the
                // details arrive it is empty and the total is 0.
                i.putExtra("CostList", listco);
                i.putExtra("total", total_money);
                startActivity(i);
                break;
            case R.id.confirm: //提交评价
                String editStr = edit.getText().toString();
                // Casting drops the fraction, so 3.5 stars is sent as 3, while 0.5 becomes 0 and
                // is rejected as not rated.
                int ratINT = (int) ratingType;
                if (ratINT == 0) {
                    OtherUtilities.showToast("请先评分");
                } else if (editStr.isEmpty()) {
                    OtherUtilities.showToast("请填写下对本次服务的感受吧！");
                } else {
                    // The reply to this request arrives as EVALUATE_ORDER and moves on to the
                    // completed-service screen.
                    if (nKit.CenterEvaluateOder(orderId, editStr, ratINT, tag1,  this)) {
                        this.showProgressDialog("", tag1, TypeKit.NETROID);
                    }
                }
                break;
        }
    }
}
