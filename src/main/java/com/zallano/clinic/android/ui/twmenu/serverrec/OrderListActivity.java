/*
 * Shows the booking orders screen from one request: a private doctor and health representative
 * block, and a scrolling list of other bookings. onCreate binds the views, reads the year and
 * month extras, hands listData to the adapter and sends the request. The reply comes back through
 * onNetroidSuccess into onProcess. onProcess fills the block, appends rows to listData and chooses
 * between the scroll view and the empty view. The block's button and each row's button open
 * OrderDetailActivity with request code 10. An OK result for that code requests the data again and
 * clears the old rows.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.recycler.FullyLinearLayoutManager;
import com.zallano.clinic.android.ui.widget.recycler.RecyclerScrollView;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.TextChange;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 预约订单列表
 * </pre>
 */
public class OrderListActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Tag for this screen's request and its progress dialog; the fully qualified class name is
     * used as the tag.
     */
    private String reqId = OrderListActivity.class.getName();
    private ComTitleLayout titleLayout = null;
    private View mEmptyView;
    private RecyclerScrollView sladatascrollview;// 主控件
    private RecyclerView slarecyclerviewdumai;// 私人健康管家
    private TextView sladumaihint;// 私人健康管家刷新提醒
    private Button sladaibtn;// 私人医生订单详情
    private TextView sladaihint;// 私人医生刷新提醒
    private View sladaipridocView;// 显示 私人医生的控件
    private View sladaidaibiaoView;//显示 私人健康代表 的控件
    private ComHeaderView docPhoto;
    private TextView docName;
    private TextView docReName;
    private ComHeaderView heathPhoto;
    private TextView heathName;
    private TextView heathReName;
    /**
     * Booking base info for the private doctor. The detail button uses it to open that order. It
     * is set only in onProcess, and only when the start time is non-empty.
     */
    private OrderListItenBean.DocBean.BaseInfoBean dataInfo = null;
    private SubscribeOrderAdpater subscribeOrderAdpater = null;
    /**
     * The same list instance the adapter holds. onProcess appends to it and onActivityResult
     * clears it, and each change is followed by notifyDataSetChanged.
     */
    private List<OrderListItenBean.GovernorBean> listData = null;
    private int mYear;// 年
    private int mMonth;// 月
    /**
     * Last parsed reply; set back to null when a detail screen returns OK.
     */
    private OrderListItenBean info = null;
    /**
     * Container of the doctor and representative block. Its visibility, together with that of
     * sla_ll_titl_dumai, decides whether the empty view replaces the content.
     */
    private LinearLayout privateDoctorLayout;
    private LinearLayout sla_ll_titl_dumai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views must be bound before initData uses titleLayout and the
        // recycler, and initData is what starts the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sorder_list_activity);
        initUi();
        initData();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolls back to the top each time the screen resumes, including on return from the
        // detail screen.
        sladatascrollview.scrollTo(0, 0);
    }

    /**
     * 初始化控件
     */
    private void initUi() {
        //公共控件
        titleLayout = findViewById(R.id.comTitleId);
        mEmptyView = findViewById(R.id.sla_empty);
        sladatascrollview = findViewById(R.id.sla_data_scroll_view);
        slarecyclerviewdumai = findViewById(R.id.sla_recycler_view_dumai);
        sladumaihint = findViewById(R.id.sla_dumai_hint);
        sladaibtn = findViewById(R.id.sla_dai_btn);
        sladaihint = findViewById(R.id.sla_dai_hint);
        //私人医生
        sladaipridocView = findViewById(R.id.sla_dai_daibiao);
        // Both included blocks use the same child ids, so each lookup is made on its container
        // view rather than on the whole layout.
        docPhoto = sladaipridocView.findViewById(R.id.suik_header);
        docName = sladaipridocView.findViewById(R.id.suik_name);
        docReName = sladaipridocView.findViewById(R.id.suik_info);
        //私人健康代表
        sladaidaibiaoView = findViewById(R.id.sla_dai_pridoc);
        heathPhoto = sladaidaibiaoView.findViewById(R.id.suik_header);
        heathName = sladaidaibiaoView.findViewById(R.id.suik_name);
        heathReName = sladaidaibiaoView.findViewById(R.id.suik_info);
        privateDoctorLayout = (LinearLayout) findViewById(R.id.private_doctor_layout);
        sla_ll_titl_dumai = (LinearLayout) findViewById(R.id.sla_ll_titl_dumai);
    }

    private void initData() {
        // A missing extra reads as 0.
        mYear = getIntent().getIntExtra("year", 0);
        mMonth = getIntent().getIntExtra("month", 0);
        titleLayout.getMiddleText().setText(R.string.main_menu_yuyuedingdan);
        // Stays hidden until onProcess finds doctor or representative data.
        privateDoctorLayout.setVisibility(View.GONE);
        listData = new ArrayList<>();
        // The adapter gets the activity's own list, so later changes to listData appear once the
        // adapter is notified.
        subscribeOrderAdpater = new SubscribeOrderAdpater(this, listData);
        slarecyclerviewdumai.setLayoutManager(new FullyLinearLayoutManager(this));
        slarecyclerviewdumai.setAdapter(subscribeOrderAdpater);
        slarecyclerviewdumai.setItemAnimator(new DefaultItemAnimator());
        getSubscribeOrderData();
    }

    private void getSubscribeOrderData() {
        // The progress dialog is shown only when the request call returns true; the reply is
        // handled in onNetroidSuccess.
        if (nKit.getSubscribeOrderData(reqId, this)) {
            showProgressDialog("", reqId, TypeKit.NETROID);
        }

    }

    private void addListener() {
        sladaibtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sla_dai_btn://点击私人医生查看订单详情
                // Does nothing until onProcess has stored booked base info whose order key is
                // non-empty.
                if (dataInfo != null && !TextUtils.isEmpty(dataInfo.getOrder_key())) {
                    // Request code 10 is shared with the row buttons, so onActivityResult reloads
                    // after either one.
                    startActivityForResult(new Intent(this, OrderDetailActivity.class)
                            .putExtra("ORDER_ID", dataInfo.getOrder_key()), 10);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for request code 10 triggers a reload; any other result leaves the
        // screen as it is.
        if (resultCode == RESULT_OK && requestCode == 10) {
            getSubscribeOrderData();
            // onProcess appends governor rows rather than replacing them, so the old rows are
            // dropped here and the adapter is told at once.
            listData.clear();
            info = null;
            subscribeOrderAdpater.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies one reply to the screen. Code 1 with a result fills the block and the list. Code 1
     * with no result hides the content and toasts the server message or a fallback. Any other code
     * hides the content and shows the empty view.
     */
    private void onProcess(ResultBean<?> data) {
        if (data.getCode() == 1) {// 成功
            if (data.getResult() != null) {
                sladatascrollview.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                info = (OrderListItenBean) data.getResult();
                if (info != null) {
                    //有私人 医生 /代表信息
                    if (info.getDoc() != null && ((info.getDoc().getBaseInfo() != null
                            && !TextUtils.isEmpty(info.getDoc().getBaseInfo().getBespeak_start_time())) ||
                            (info.getDoc().getDocInfo() != null) || (info.getDoc().getHealthInfo() != null))) {
                        privateDoctorLayout.setVisibility(View.VISIBLE);

                        if (info.getDoc().getBaseInfo() != null) {
                            if (!TextUtils.isEmpty(info.getDoc().getBaseInfo().getBespeak_start_time())) {//私人 医生显示 已经预约信息
                                dataInfo = info.getDoc().getBaseInfo();
                                // Builds the hint with the date that strToMonthDate returns. The
                                // booked keyword is coloured green, and both keywords are enlarged
                                // to 1.2 times.
                                SpannableString spannableString = new TextChange()
                                        .prepare("本月：已预约 (定于" + DateTimeUtils.strToMonthDate(info.getDoc().getBaseInfo().getBespeak_start_time()) + ")")
                                        .changeKeyColorForString("已预约", getResources().getColor(R.color.baseGreenNor))
                                        .changeKeySizeForRelative("已预约", 1.2f)
                                        .changeKeySizeForRelative("本月", 1.2f)
                                        .end();
                                sladaihint.setText(spannableString);
                            } else {//私人 医生显示 暂无服务
                                // Reached only when base info has no start time and doctor or
                                // health info made the block visible.
                                sladaihint.setText("本月：暂无服务");
                            }
                        }

                        if (info.getDoc().getDocInfo() != null) {
                            docPhoto = sladaipridocView.findViewById(R.id.suik_header);
                            if (!TextUtils.isEmpty(info.getDoc().getDocInfo().getUser_name())) {
                                docName.setTextSize(16);
                                docName.setText(info.getDoc().getDocInfo().getUser_name());
                            } else {
                                // A doctor entry without a name hides the whole block, even if
                                // health info fills it later. If the governor list is also empty,
                                // the empty view is shown.
                                privateDoctorLayout.setVisibility(View.GONE);
                            }
                            // A non-empty URL is loaded into the circular header with the default
                            // icon resource; an empty URL sets that same icon as the background
                            // instead.
                            if (!TextUtils.isEmpty(info.getDoc().getDocInfo().getSource_image_url())) {
                                SLYSH.nrKit.setCircleHeaderView(
                                        docPhoto,
                                        info.getDoc().getDocInfo().getSource_image_url(),
                                        R.mipmap.icon_user_headerview_def,
                                        -1,
                                        R.color.head_border_green,
                                        2,
                                        R.color.head_border_white,
                                        1
                                );
                            } else {
                                docPhoto.setBackgroundResource(R.mipmap.icon_user_headerview_def);
                            }
                            docReName.setTextSize(12);
                            docReName.setText("私人医生");
                        }
                        if (info.getDoc().getHealthInfo() != null) {
                            heathPhoto = sladaidaibiaoView.findViewById(R.id.suik_header);
                            // Unlike the doctor entry, an empty representative name leaves the
                            // block visible.
                            if (!TextUtils.isEmpty(info.getDoc().getHealthInfo().getUser_name())) {
                                heathName.setTextSize(16);
                                heathName.setText(info.getDoc().getHealthInfo().getUser_name());
                            }
                            if (!TextUtils.isEmpty(info.getDoc().getHealthInfo().getSource_image_url())) {
                                SLYSH.nrKit.setCircleHeaderView(
                                        heathPhoto,
                                        info.getDoc().getHealthInfo().getSource_image_url(),
                                        R.mipmap.icon_user_headerview_def,
                                        -1,
                                        R.color.head_border_green,
                                        2,
                                        R.color.head_border_white,
                                        1
                                );
                            } else {
                                heathPhoto.setBackgroundResource(R.mipmap.icon_user_headerview_def);
                            }
                            heathReName.setTextSize(12);
                            heathReName.setText("健康代表");

                        }
                    } else {
                        privateDoctorLayout.setVisibility(View.GONE);
                    }
                    // A null or empty governor list hides the section title; a non-empty one shows
                    // it again.
                    if (info.getGovernor() != null && info.getGovernor().size() > 0) {
                        sla_ll_titl_dumai.setVisibility(View.VISIBLE);
                        // Rows are appended after whatever listData already holds.
                        for (OrderListItenBean.GovernorBean governorBean : info.getGovernor()) {
                            listData.add(governorBean);
                        }
                        subscribeOrderAdpater.notifyDataSetChanged();
                    } else {
                        sla_ll_titl_dumai.setVisibility(View.GONE);
                    }
                    // Example: the block is hidden and the governor list is empty, so there is
                    // nothing to show and the scroll view is swapped for the empty view.
                    if (privateDoctorLayout.getVisibility() == View.GONE &&
                            sla_ll_titl_dumai.getVisibility() == View.GONE) {//两个列表 都没有数据 显示空视图
                        sladatascrollview.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    privateDoctorLayout.setVisibility(View.GONE);
                    sladatascrollview.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    OtherUtilities.showToast("暂无数据");
                }
            } else {
                // Only the scroll view and the block are hidden in this branch; the empty view
                // keeps its earlier visibility.
                privateDoctorLayout.setVisibility(View.GONE);
                sladatascrollview.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getMsg())) {
                    OtherUtilities.showToast(data.getMsg());
                } else {
                    OtherUtilities.showToast("服务器异常");
                }

            }
        } else {
            // Any code other than 1 counts as no data and shows no toast.
            sladatascrollview.setVisibility(View.GONE);
            privateDoctorLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        // Only SUBSCRIBE_ORDER replies are handled; a null reply only hides the scroll view.
        switch (apiType) {
            case SUBSCRIBE_ORDER:
                if (data != null) {
                    onProcess(data);
                } else {
                    sladatascrollview.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Plain HTTP replies are ignored by this screen.
     */
    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    /**
     * Adapter over the governor rows. It holds the activity's list instance, so it shows whatever
     * listData held at the last notify.
     */
    private class SubscribeOrderAdpater extends RecyclerView.Adapter<SubscribeOrderAdpater.MyViewHolder> {
        private Context myContext = null;
        private List<OrderListItenBean.GovernorBean> myListData = null;

        public SubscribeOrderAdpater(OrderListActivity orderListActivity,
                                     List<OrderListItenBean.GovernorBean> listData) {
            this.myContext = orderListActivity;
            this.myListData = listData;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.sorder_list_item1, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Captured as final so the row's click listener opens that row's own order.
            final OrderListItenBean.GovernorBean info = myListData.get(position);
            holder.userName.setText(info.getUser_name());
            holder.userName.setTextSize(16);
            // Background, padding and text colour of the info line are set on every bind, which
            // turns the item layout's label into plain dark text.
            holder.reName.setBackgroundResource(R.color.com_app_while);
            holder.reName.setPadding(0, 0, 0, 0);
            holder.reName.setTextColor(myContext.getResources().getColor(R.color.ctv_black_3));
            // The row's booking strings are formatted as the month-date, two spaces, the start
            // clock time, a hyphen and the end clock time.
            holder.reName.setText(
                    DateTimeUtils.strToMonthDate(info.getBespeak_start_time()) + "  " +
                            DateTimeUtils.strToHourMinut(info.getBespeak_start_time()) + "-" +
                            DateTimeUtils.strToHourMinut(info.getBespeak_end_time())
            );
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(OrderListActivity.this, OrderDetailActivity.class)
                            .putExtra("ORDER_ID", info.getOrder_key()), 10);
                }
            });
            // The avatar is requested even when the URL is empty, with the default icon passed to
            // the loader.
            SLYSH.nrKit.setCircleHeaderView(
                    holder.docPhoto,
                    info.getSource_image_url(),
                    R.mipmap.icon_user_headerview_def,
                    -1,
                    R.color.head_border_green,
                    2,
                    R.color.head_border_white,
                    1
            );

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return myListData != null ? myListData.size() : 0;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private View myView;
            private ComHeaderView docPhoto;
            private TextView userName;
            private TextView reName;
            private Button button = null;

            public MyViewHolder(View itemView) {
                super(itemView);
                // Photo, name and info are looked up inside the sli_kit_lay block, while the
                // button is looked up on the whole item view.
                myView = itemView.findViewById(R.id.sli_kit_lay);
                docPhoto = myView.findViewById(R.id.suik_header);
                userName = myView.findViewById(R.id.suik_name);
                reName = myView.findViewById(R.id.suik_info);
                button = itemView.findViewById(R.id.sla_daii_btn);
            }
        }
    }
}
