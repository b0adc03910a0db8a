/*
 * Shows a bottom panel listing one service provider's bookable time slots, one page per day, and
 * sends a chosen slot on to order confirmation. onCreate reads the provider id, avatar URL and
 * name from the launching intent and asks for the schedule. onNetroidSuccess turns the reply into
 * mDataList through onProcessWorkflow. initNTB then builds a ViewPager with a tab per day, and
 * each page has its own TimePeriodAdapter over that day's slots. mDataList is the state shared by
 * the pager, the tabs and the slot click handler. startAnim and myFinish play the panel's enter
 * and exit animations.
 */
package com.zallano.clinic.android.ui.twclinicappoint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.MainNewFragClinicAppoint;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.talk.followserver.OnItemClickListener;
import com.zallano.clinic.android.ui.twclinicappoint.entity.NetWorkflows;
import com.zallano.clinic.android.ui.twclinicappoint.entity.TimePeriod;
import com.zallano.clinic.android.ui.twclinicappoint.entity.TimePeriodEntity;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.NavigationTabBar;
import com.zallano.clinic.android.utility.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc   : 选择服务时间段
 */
public class TimePeriodActivity extends BaseNetActivity implements View.OnClickListener{

    //view
    private ImageView mIvBg;
    private LinearLayout mLay;
    private ComHeaderView mComHead;
    private TextView mName;
    private NavigationTabBar navigationTabBar;
    private ViewPager mViewPager;

    /**
     * Provider id from the "uid" extra; it is 0 when the extra is missing, and that 0 is still
     * sent in the schedule request.
     */
    private long dumaiUid;
    private String dumaiUrl;
    private String dumaiName;

    private static final String REQ_TIMES = "REQ_TIME_PERIODS";

    /**
     * One entry per day, in reply order. onProcessWorkflow writes it; the pager pages, the tab
     * titles and the click handler read it by page index.
     */
    private ArrayList<TimePeriodEntity> mDataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dumaiUid = getIntent().getLongExtra("uid", 0);
        dumaiUrl = getIntent().getStringExtra("avatorurl");
        dumaiName = getIntent().getStringExtra("name");
        // Null is turned into an empty string so the header text reads only the suffix rather than
        // "null" followed by the suffix.
        if (dumaiName == null) {
            dumaiName = "";
        }
        setContentView(R.layout.clinic_appoint_time_period);

        initUi();
        addListener();

        // Starts the request before the enter animation, so the reply can arrive while the panel
        // is still hidden or sliding in.
        requestData(dumaiUid);

        startAnim();
    }

    @Override
    protected boolean useComTitleLayout() {
        return false;
    }


    private void initUi() {
        mIvBg = (ImageView) findViewById(R.id.catp_iv_tran);
        mLay = (LinearLayout) findViewById(R.id.catp_ll);
        mComHead = (ComHeaderView) findViewById(R.id.datp_head);
        mName = (TextView) findViewById(R.id.catp_name);
        navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        mViewPager = (ViewPager) findViewById(R.id.vp_horizontal_ntb);

        SLYSH.nrKit.setCircleHeaderView(mComHead, dumaiUrl, R.mipmap.icon_user_headerview_def
                , -1, R.color.head_border_green, 2
                , R.color.head_border_white, 1);
        // The header reads as the provider's name followed by "'s service time".
        mName.setText(dumaiName + "的服务时间");
    }

    private void addListener(){
        mIvBg.setOnClickListener(this);
    }

    private void requestData(long tid){
       // The progress dialog is shown only when getWorkflow returns true, and it is tagged with
       // the same REQ_TIMES key passed to the request.
       if (nKit.getWorkflow(tid, REQ_TIMES, this)){
           showProgressDialog("", REQ_TIMES, TypeKit.NETROID);
       }
    }

    private void initNTB(){
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby days does not rebuild their lists.
        mViewPager.setOffscreenPageLimit(3);
        // Installing a new adapter each time initNTB runs rebuilds every page from the current
        // contents of mDataList.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // This works because instantiateItem returns the same LinearLayout it adds to the
                // container.
                return view.equals(object);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                // Each page stacks a "no schedule" placeholder text and a slot list, both
                // MATCH_PARENT. Exactly one of them is hidden further down, so the visible one
                // fills the page.
                LinearLayout llay = new LinearLayout(TimePeriodActivity.this);
                llay.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                TextView tv = new TextView(TimePeriodActivity.this);
                tv.setText("暂无排班信息");
                tv.setTextColor(getResources().getColor(R.color.ctv_black_3));
                tv.setTextSize(15.0f);
                tv.setGravity(Gravity.CENTER);
                llay.addView(tv, llp);


                RecyclerView view = new RecyclerView(TimePeriodActivity.this);
                llay.addView(view, llp);

                view.setFadingEdgeLength(1);
                view.setHasFixedSize(true);
                view.setLayoutManager(new LinearLayoutManager(TimePeriodActivity.this));
                // The adapter holds the day's TimePeriodEntity object from mDataList and reads its
                // periodList on every bind.
                TimePeriodAdapter adapter = new TimePeriodAdapter(TimePeriodActivity.this, mDataList.get(position));
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemShortClick(View v, int pos) {
                        // Members go on to order confirmation. Anyone else is sent to the
                        // become-member web page instead. Both paths finish this activity.
                        if (AccountManager.getInstance().isMember()) {
                            // The page index position is captured when the page is built, and pos
                            // is the slot index in that day's list.
                            TimePeriodEntity epEntity = mDataList.get(position);
                            String date = epEntity.date;
                            String period = epEntity.periodList.get(pos).periodStr;

                            // Writes the slot into the shared static order info as the date and
                            // the period joined by one space. For example, date "D" and period
                            // "9:00-10:00" give "D 9:00-10:00".
                            MainNewFragClinicAppoint.mOrderInfo.serverTime = date + " " + period;

                            Intent intent = new Intent(TimePeriodActivity.this, ServiceOrderConfirmActivity.class);
                            intent.putExtra("intent_enter_type",100);
                            startActivity(intent);
                            finish();
                        } else {
                            String session = SLYSH.config.getString("key.account.session", "");
                            Intent intent = new Intent(TimePeriodActivity.this, ComWebViewActivity.class);
                            intent.putExtra(ComWebViewActivity.HAS_TITLE, true);
                            intent.putExtra(ComWebViewActivity.TITLE, "成为会员");
                            // The member page URL gets the stored account session as the "ss"
                            // query parameter. An empty string is used when no session is stored.
                            intent.putExtra(ComWebViewActivity.WEB_URL, HttpWebUrl.getToBeMemberUrl() + "?ss=" + session);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, int pos) {

                    }
                });
                view.setAdapter(adapter);

                // A day with no slots shows only the placeholder text, and a day with slots shows
                // only the list.
                if(mDataList.get(position).periodList == null
                        || mDataList.get(position).periodList.size() <= 0){
                    view.setVisibility(View.GONE);
                }else {
                    tv.setVisibility(View.GONE);
                }
                container.addView(llay);
                return llay;
            }
        });

        // Builds one tab model per day in the same order as the pages, so tab i and page i
        // describe the same mDataList entry.
        ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            TimePeriodEntity entity = mDataList.get(i);
            models.add(new NavigationTabBar.Model.Builder(null, Color.parseColor("#4dbbaa"))
                    .title(DateTimeUtils.getStringDay(entity.date))
                    .build());
        }

        navigationTabBar.setModels(models);
        // Binds the tabs to the pager and selects the first day.
        navigationTabBar.setViewPager(mViewPager, 0);
    }

    private void onProcessWorkflow(ResultBean<?> data){
        // The list is cleared before the result is checked. A failed or empty reply therefore
        // leaves zero days, and initNTB still runs and shows no pages or tabs.
        mDataList.clear();
        // A result is used only when it is non-null and its code is 1.
        if (data.getResult() != null && data.getCode() == 1) {
            NetWorkflows nfs = (NetWorkflows) data.getResult();
            for (int j = 0; j < nfs.size(); j++) {
                NetWorkflows.NetWorkflow nwf = nfs.get(j);

                TimePeriodEntity tpe = new TimePeriodEntity();
                tpe.date = nwf.getDate();
                ArrayList<TimePeriod> tplist = new ArrayList<>();
                // Every day gets a non-null period list, empty when workflow_list is null or
                // empty. The page and the adapter rely on that list to choose between placeholder
                // and list.
                tpe.periodList = tplist;

                List<NetWorkflows.NetWorkflow.WorkflowListEntity> workflow_list = nwf.getWorkflow_list();
                if (workflow_list != null && workflow_list.size() > 0){
                    for (int ii = 0; ii < workflow_list.size(); ii++){
                        NetWorkflows.NetWorkflow.WorkflowListEntity wEntity = workflow_list.get(ii);
                        TimePeriod tp = new TimePeriod();
                        tp.periodStr = wEntity.getTime_partial();
                        // Slots built here only ever carry state 1 or state 3. TimePeriodAdapter
                        // shows state 1 as bookable and makes only state 1 clickable.
                        if (wEntity.isIs_booking()){
                            tp.state = 1;
                        }else {
                            tp.state = 3;
                        }
                        tplist.add(tp);
                    }
                }
                mDataList.add(tpe);
            }
        }

        initNTB();
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType){

            // Only WORKFLOW_LIST replies are handled here; any other api type is ignored.
            case WORKFLOW_LIST:
                onProcessWorkflow(data);
                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Tapping the dimmed background closes the panel with the exit animation, the same as
            // the back key.
            case R.id.catp_iv_tran:
                myFinish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is routed to the animated close instead of the default finish.
        myFinish();
    }

    private void startAnim(){
        // The Handler is created in onCreate, so the Runnable runs on the main thread about 150 ms
        // later. Only then are the background and panel shown, with a fade-in and a slide up from
        // the bottom.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvBg.setVisibility(View.VISIBLE);
                mLay.setVisibility(View.VISIBLE);
                mIvBg.startAnimation(AnimationUtils.loadAnimation(TimePeriodActivity.this, R.anim.abc_fade_in));
                mLay.startAnimation(AnimationUtils.loadAnimation(TimePeriodActivity.this, R.anim.abc_slide_in_bottom));
            }
        }, 150);
        // These run at once, before the delayed Runnable, so both views stay hidden until the
        // enter animation starts.
        mIvBg.setVisibility(View.INVISIBLE);
        mLay.setVisibility(View.INVISIBLE);
    }

    private void myFinish(){

        mIvBg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_fade_out));
        // Only the panel's slide-out has a listener. Its end is what hides both views and finishes
        // the activity, so the background fade-out is not waited on separately.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.abc_slide_out_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIvBg.setVisibility(View.INVISIBLE);
                mLay.setVisibility(View.INVISIBLE);
                finish();
                // A 0, 0 transition stops the system window animation from playing on top of the
                // custom exit animation.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLay.startAnimation(anim);
    }





    /**
     * Binds one day's slots as a vertical timeline. Each row shows the slot time, a state label
     * and connector images above and below a middle icon. The state label button is the only click
     * target, and only bookable slots (state 1) forward clicks to the OnItemClickListener.
     */
    public class TimePeriodAdapter extends RecyclerView.Adapter<TimePeriodAdapter.TpHolder> {

        public class TpHolder extends RecyclerView.ViewHolder {
            public RelativeLayout mRl;
            public TextView tvTime;
            public ImageView ivend;
            public ImageView ivstart;
            public ImageView ivMid;
            public TextView tvState;

            public TpHolder(View itemView) {
                super(itemView);

                mRl = (RelativeLayout) itemView.findViewById(R.id.cli_container);
                tvTime = (TextView) itemView.findViewById(R.id.tv_appoint_time);
                ivend = (ImageView) itemView.findViewById(R.id.ivend);
                ivMid = (ImageView) itemView.findViewById(R.id.iv_appoint_time_icon);
                ivstart = (ImageView) itemView.findViewById(R.id.ivstart);
                tvState = (TextView) itemView.findViewById(R.id.tv_appoint_state);
            }
        }
        private Context mContext;

        private TimePeriodEntity mData;

        public void setOnItemClickListener(OnItemClickListener l) {
            onItemClickListener = l;
        }

        private OnItemClickListener onItemClickListener;

        public TimePeriodAdapter(Context mContext, TimePeriodEntity data) {
            this.mContext = mContext;
            this.mData = data;
        }

        @Override
        public TpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.clinic_appoint_service_time_list_item, parent, false);
            return new TpHolder(view);
        }

        @Override
        public void onBindViewHolder(final TpHolder holder, final int position) {

            TimePeriod item = mData.periodList.get(position);

            holder.tvTime.setText(item.periodStr);
            // State 1 shows as bookable "可预约", state 3 as unavailable "不可预约", and any other value
            // as already booked by the user "我已预约".
            if (item.state == 1){
                holder.ivMid.setImageResource(R.mipmap.icon_appoint_make_an_appoint);
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.ctv_black_2));
                holder.tvState.setBackgroundResource(R.drawable.sl_cperson_two_circle_bt);
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.ctv_white));
                holder.tvState.setText("可预约");

            }else if (item.state == 3){
                holder.ivMid.setImageResource(R.mipmap.icon_appoint_make_an_appointment);
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.ctv_black_4));
                holder.tvState.setBackgroundResource(R.drawable.bg_btn_clinic_gary);
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.ctv_black_4));
                holder.tvState.setText("不可预约");
            }else  {
                holder.ivMid.setImageResource(R.mipmap.icon_appoint_make_an_appointment);
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.ctv_black_4));
                holder.tvState.setBackgroundResource(R.drawable.bg_btn_clinic_orange);
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.ctv_white));
                holder.tvState.setText("我已预约");
            }

            // The connector above the icon is hidden on the first row and the one below on the
            // last row. A day with a single slot hides both.
            if (position == 0) {
                holder.ivstart.setVisibility(View.INVISIBLE);
            } else {
                holder.ivstart.setVisibility(View.VISIBLE);
            }

            if (position == mData.periodList.size() - 1) {
                holder.ivend.setVisibility(View.INVISIBLE);
            } else {
                holder.ivend.setVisibility(View.VISIBLE);
            }

            // Both margins are set on every bind, including back to 0, because a recycled row may
            // still hold the extra margin from when it was first or last.
            RecyclerView.LayoutParams rvlp = (RecyclerView.LayoutParams) holder.mRl.getLayoutParams();
            int top = 0;
            int bottom = 0;
            if (position == 0) {
                // Margins are in dp scaled by screen density. For example, at density 3.0 the
                // first row gets 30 px on top and the last row gets 60 px at the bottom.
                top = (int) (10 * SLYSH.screenDensity);
            }

            if (position == mData.periodList.size() - 1) {
                bottom = (int) (20 * SLYSH.screenDensity);
            }
            rvlp.topMargin = top;
            rvlp.bottomMargin = bottom;
            holder.mRl.setLayoutParams(rvlp);

            // The index is captured at bind time and passed to onItemShortClick, which uses it to
            // look up the period string.
            final int pos = holder.getLayoutPosition();
            if (onItemClickListener != null) {

                // A row that is not bookable has its listener cleared, so a recycled holder does
                // not keep a click handler from an earlier bookable slot.
                if (item.state == 1) {
                    holder.tvState.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemShortClick(v, pos);
                        }
                    });
                }else {
                    holder.tvState.setOnClickListener(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null period list gives zero rows instead of failing; onBindViewHolder is only
            // called for positions below this count.
            return mData.periodList == null ? 0 : mData.periodList.size();
        }
    }
}
