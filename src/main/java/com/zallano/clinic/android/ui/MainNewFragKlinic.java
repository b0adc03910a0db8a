/*
 * A home-screen fragment that fills six fixed entry tiles, a banner, a scrolling strip of headline
 * titles and a "nearest clinic" card, and routes taps on them to web pages or clinic screens.
 * onCreateView reads the stored coordinates, starts a timer, binds views and listeners, then fires
 * three requests through nKit; results come back in onNetroidSuccess, which is chosen by request
 * type. The timer thread posts to a Handler that re-requests the headline titles, and each title
 * result is joined into one comma-separated string in SLYSH.config so getFirstTitleFromSp can
 * rebuild the strip when there is no network. clinicBean and nearestClinicId are filled only by a
 * clinic-list result and are read later by the click handler.
 */
package com.zallano.clinic.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.BannerList;
import com.zallano.clinic.android.entity.gson.ClinicBean;
import com.zallano.clinic.android.entity.gson.ClinicBeanAry;
import com.zallano.clinic.android.entity.gson.ClinicFirstTitleBean;
import com.zallano.clinic.android.entity.gson.ClinicFirstTitleBeanList;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.appointment.ClinicMapActivity;
import com.zallano.clinic.android.ui.base.BaseFragment;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.twskyclinic.ClinicDetailActivity;
import com.zallano.clinic.android.ui.twskyclinic.ClinicListActivity;
import com.zallano.clinic.android.ui.twskyclinic.adapter.AdItemViewAdapter;
import com.zallano.clinic.android.ui.widget.AdverItemView;
import com.zallano.clinic.android.ui.widget.ComBannerFragment;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 诊所首页
 */
public class MainNewFragKlinic extends BaseFragment implements View.OnClickListener {

    /**
     * Tags passed to nKit with the banner and headline requests; reqStr carries the tag back to
     * the callback.
     */
    private final String REQ_BANNER = "bannerReq";
    private final String ReqFistTitle = "req_first_title";
    private Context mContext;

    private LinearLayout llFcs;
    private LinearLayout llMbgl;
    private LinearLayout llJzjk;
    private LinearLayout llFaz;
    private LinearLayout llApplyMember;
    private LinearLayout llPartner;

    private ImageView ivNearestClinicMap;
    private TextView tvNearClinic;

    private TextView tvClinicName;
    private TextView tvClinicAddress;
    private TextView tvClinicDistance;
    private ImageView ivClinicIcon;

    private RelativeLayout rlNearestClinic;
    private LinearLayout llNearestClinicContainer;
    /*关闭first*/
    private ImageView ivClose;
    /*今日要闻*/
    private RelativeLayout rlContainer;
    /**
     * Rebuilt on every offline title load; the online path hands its list straight to the adapter
     * instead of keeping it here.
     */
    private List<ClinicFirstTitleBean> mList;
    /*获取的最近诊所信息*/
    private ClinicBean clinicBean;
    /**
     * Stays null until a clinic-list response with at least one entry arrives, so the detail
     * screen can receive a null id before that.
     */
    private String nearestClinicId;
    /*横向分隔线*/
    private View viewLine;
    /**
     * One Timer for the fragment's whole life: tasks are cancelled in onDestroyView, but the timer
     * thread only ends in onDestroy.
     */
    private final Timer timer = new Timer();

    /**
     * Raw coordinate strings from SLYSH.config, sent unchanged to the clinic-list request; an
     * empty string when none is stored.
     */
    private String lat;
    private String lon;

    private AdverItemView tv_zstt_content1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: mContext must be set before initUI, whose text lookups call
        // mContext.getString, and the coordinates must be read before initDate uses them. The
        // timer can start first because its first tick comes 10 s later.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.main_new_f_klinic, container, false);
        getCurrentLocation();
        startTimer();
        initUI(view);
        setListener();
        initDate();
        return view;
    }

    private void initUI(View view) {
        // The tile texts and icons are set by looking inside each tile, before the tile layouts
        // are stored in fields for click handling.
        setTextName(view);
        setResourceIcon(view);

        llFcs = ((LinearLayout) view.findViewById(R.id.tv_fzcs));
        llMbgl = ((LinearLayout) view.findViewById(R.id.tv_mbgl));
        llJzjk = ((LinearLayout) view.findViewById(R.id.tv_jzjk));
        llFaz = ((LinearLayout) view.findViewById(R.id.tv_fzaz));
        llApplyMember = ((LinearLayout) view.findViewById(R.id.is_member));
        llPartner = (LinearLayout) view.findViewById(R.id.partment_clinic);
        tvNearClinic = ((TextView) view.findViewById(R.id.tv_near_clinic_list));

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        rlContainer = (RelativeLayout) view.findViewById(R.id.rl_first_news_container);
        tv_zstt_content1 = (AdverItemView) view.findViewById(R.id.tv_zstt_content1);

        ivClinicIcon = (ImageView) view.findViewById(R.id.iv_sky_clinic_icon);
        tvClinicName = (TextView) view.findViewById(R.id.tv_sky_clinic_name);
        tvClinicAddress = (TextView) view.findViewById(R.id.tv_sky_clinic_address);
        tvClinicDistance = (TextView) view.findViewById(R.id.tv_sky_clinic_distance);
        rlNearestClinic = (RelativeLayout) view.findViewById(R.id.rl_nearest_clinic);
        ivNearestClinicMap = (ImageView) view.findViewById(R.id.iv_nearest_clinic_map);
        // 根据条件判断附近诊所是否显示
        llNearestClinicContainer = (LinearLayout) view.findViewById(R.id.ll_nearest_clinic_container);
        viewLine = view.findViewById(R.id.view_line);

        // Sets the first visibility from network state; initDate later hides the container again
        // until a clinic result comes back.
        if (OtherUtilities.isNetworkAvaliable()) {
            llNearestClinicContainer.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            llNearestClinicContainer.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        llFcs.setOnClickListener(this);
        llMbgl.setOnClickListener(this);
        llJzjk.setOnClickListener(this);
        llFaz.setOnClickListener(this);
        llApplyMember.setOnClickListener(this);
        llPartner.setOnClickListener(this);
        tvNearClinic.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rlNearestClinic.setOnClickListener(this);
        ivNearestClinicMap.setOnClickListener(this);
        rlContainer.setOnClickListener(this);
    }

    /**
     * With a network the titles come back in onNetroidSuccess under GET_FIRST_TITLE; without one
     * the strip is rebuilt from the last saved string.
     */
    public void getFirstTitle() {
        if (OtherUtilities.isNetworkAvaliable()) {
            nKit.getFirstTitle(ReqFistTitle, this);
        } else
            getFirstTitleFromSp();
    }

    public void startTimer() {
        //接下来使用schedule方法来调用TimeTask
        task = new TimerTask() {

            @Override
            public void run() {
                //需要做的事:发送消息
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // The first run comes after a 10,000 ms delay, and each later one after 1000 * 1000 =
        // 1,000,000 ms, which is 1000 s or about 16.7 minutes.
        timer.schedule(task, 10000, 1000 * 1000); //延时10s后执行，每1000s执行一次
    }

    private TimerTask task;
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the fragment. The
     * TimerTask runs on the Timer's own thread and only posts here, so the request and any view
     * updates run on this handler's thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what is not checked; every message sent here triggers a title refresh.
            getFirstTitle();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops the current task and drops any what == 1 message already queued, so no refresh
        // reaches views that are being torn down. The Timer stays alive, and a new onCreateView
        // can schedule a fresh task on it.
        if (task != null) {
            task.cancel();
        }
        handler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Ends the Timer thread; after this, calling schedule on the same Timer would throw
        // IllegalStateException.
        timer.cancel();
        super.onDestroy();
    }

    private void initDate() {

        getFirstTitle();
        nKit.getAdvertisingCampaign(1, REQ_BANNER, this, true);
        // The clinic list is requested with the stored lon and lat and all other filters empty;
        // the first entry of the answer is shown as the nearest clinic.
        nKit.getClinicList("", "", "", lon, lat, "", this);
        // Keeps the card hidden while the request is in flight; the GET_CLINIC_LIST branch shows
        // it only when a usable result arrives.
        llNearestClinicContainer.setVisibility(View.GONE);
    }

    private void getCurrentLocation() {

        // Both keys default to "", so with no stored position the clinic request is sent with
        // empty coordinates.
        lat = SLYSH.config.getString("key.lat", "");
        lon = SLYSH.config.getString("key.lon", "");

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        // Each case casts data.getResult() to the type that request returns; a null result leaves
        // the screen as it was, except in the clinic-list case.
        switch (apiType) {
            case GET_ADVERTISING_CAMPAIGN:
                if (data.getResult() != null) {
                    BannerList list = (BannerList) data.getResult();
                    // The banner is a child fragment in the layout under R.id.mlaytop; if it is
                    // not found, the banner data is dropped.
                    ComBannerFragment bannerFragment = (ComBannerFragment) getChildFragmentManager().findFragmentById(R.id.mlaytop);
                    if (bannerFragment != null) {
                        bannerFragment.resetData(list);
                    }
                }
                break;
            case GET_FIRST_TITLE:
                if (data.getResult() != null) {
                    // ClinicFirstTitleBeanList is used as a List here, so it can go straight into
                    // setAndSaveFirstTitle.
                    ClinicFirstTitleBeanList list = (ClinicFirstTitleBeanList) data.getResult();
                    setAndSaveFirstTitle(list);
                }
                break;
            case GET_CLINIC_LIST:
                // A result counts only when it is non-null, non-empty and the code is 1. Any other
                // response hides both the nearest-clinic block and the divider line.
                if (data.getResult() != null && data.getCode() == 1
                        && !((ClinicBeanAry) data.getResult()).isEmpty()) {
                    // 获取到诊所信息
                    ClinicBeanAry clinicBeanAry = (ClinicBeanAry) data.getResult();
                    // 默认取第一条诊所数据
                    clinicBean = clinicBeanAry.get(0);
                    // Only the first clinic of the array is shown; its id and the whole bean are
                    // kept for the detail and map taps.
                    tvClinicName.setText(clinicBean.getName());
                    tvClinicAddress.setText(clinicBean.getAddress());
                    nKit.setRoundImageView(ivClinicIcon, clinicBean.getLogo_url(), R.mipmap.bg_round_img_def);
                    nearestClinicId = String.valueOf(clinicBean.getId());
                    if (!TextUtils.isEmpty(clinicBean.getDistance())) {
                        // getDistance is a string counted in metres. Up to 1000 it is shown as is,
                        // so "800" gives 距您800米; above that it is divided by 1000F.
                        if (Integer.valueOf(clinicBean.getDistance()) <= 1000) {
                            tvClinicDistance.setText("距您" + clinicBean.getDistance() + "米");
                        } else {
                            float distence = Integer.valueOf(clinicBean.getDistance()) / 1000F;
                            // The ".00" pattern always gives two decimals, so 1500 becomes 1.5F
                            // and then "1.50", shown as 距您1.50公里.
                            DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                            String p = decimalFormat.format(distence);//format 返回的是字符串
                            tvClinicDistance.setText("距您" + p + "公里");
                        }
                    } else {
                        // An empty or null distance string shows a fixed "no location" text
                        // instead of a number.
                        tvClinicDistance.setText("未获取到位置信息");
                    }
                    llNearestClinicContainer.setVisibility(View.VISIBLE);
                } else {
                    llNearestClinicContainer.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object extra) {

    }

    public void setAndSaveFirstTitle(List<ClinicFirstTitleBean> list) {
        // Joins the titles with commas and no trailing comma, so titles A, B, C give "A,B,C";
        // getFirstTitleFromSp splits this string back apart.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1)
                sb.append(list.get(i).getTitle());
            else
                sb.append(list.get(i).getTitle() + ",");
        }
        // The joined string is saved even when the list is empty; the strip is only restarted when
        // there is at least one title.
        SLYSH.config.put("clinicFirstTitle", sb.toString());
        if (list != null && list.size() > 0) {
            tv_zstt_content1.setAdapter(new AdItemViewAdapter(list, mContext));
            tv_zstt_content1.start();
        }
    }

    /**
     * 从sharedpreferance里面获取首页滚动数据
     */

    private void getFirstTitleFromSp() {
        // Rebuilds beans from the saved string with only the title set; any other bean fields stay
        // at their defaults.
        mList = new ArrayList<ClinicFirstTitleBean>();
        String string = SLYSH.config.getString("clinicFirstTitle", "");
        // String.split on a missing value ("") returns one empty element, so mList then holds a
        // single empty title and the size check below still passes. A title that itself held a
        // comma comes back as two entries.
        String[] tits = string.split(",");
        for (int i = 0; i < tits.length; i++) {
            ClinicFirstTitleBean b = new ClinicFirstTitleBean();
            b.setTitle(tits[i]);
            mList.add(b);
        }
        if (mList != null && mList.size() > 0) {
            tv_zstt_content1.setAdapter(new AdItemViewAdapter(mList, mContext));
            tv_zstt_content1.start();
        }
    }

    public void setTextName(View view) {
        // All six tiles reuse the same inner ids (atv_title, atv_describe), so each lookup first
        // finds the tile by its own id and then searches inside it.
        TextView title1 = (TextView) view.findViewById(R.id.tv_fzcs).findViewById(R.id.atv_title);
        TextView description1 = (TextView) view.findViewById(R.id.tv_fzcs).findViewById(R.id.atv_describe);
        title1.setText(mContext.getString(R.string.str_sky_clinic_ic_fcs_title));
        description1.setText(mContext.getString(R.string.str_sky_clinic_ic_fcs_describe));

        TextView title2 = (TextView) view.findViewById(R.id.tv_mbgl).findViewById(R.id.atv_title);
        TextView description2 = (TextView) view.findViewById(R.id.tv_mbgl).findViewById(R.id.atv_describe);
        title2.setText(mContext.getString(R.string.str_sky_clinic_ic_mbgl_title));
        description2.setText(mContext.getString(R.string.str_sky_clinic_ic_mbgl_describe));

        TextView title3 = (TextView) view.findViewById(R.id.tv_jzjk).findViewById(R.id.atv_title);
        TextView description3 = (TextView) view.findViewById(R.id.tv_jzjk).findViewById(R.id.atv_describe);
        title3.setText(mContext.getString(R.string.str_sky_clinic_ic_jzjk_title));
        description3.setText(mContext.getString(R.string.str_sky_clinic_ic_jzjk_describe));

        TextView title4 = (TextView) view.findViewById(R.id.tv_fzaz).findViewById(R.id.atv_title);
        TextView description4 = (TextView) view.findViewById(R.id.tv_fzaz).findViewById(R.id.atv_describe);
        title4.setText(mContext.getString(R.string.str_sky_clinic_ic_faz_title));
        description4.setText(mContext.getString(R.string.str_sky_clinic_ic_faz_describe));

        TextView title5 = (TextView) view.findViewById(R.id.is_member).findViewById(R.id.atv_title);
        TextView description5 = (TextView) view.findViewById(R.id.is_member).findViewById(R.id.atv_describe);
        title5.setText(mContext.getString(R.string.str_sky_clinic_ic_ismember_title));
        description5.setText(mContext.getString(R.string.str_sky_clinic_ic_ismember_describe));

        TextView title6 = (TextView) view.findViewById(R.id.partment_clinic).findViewById(R.id.atv_title);
        TextView description6 = (TextView) view.findViewById(R.id.partment_clinic).findViewById(R.id.atv_describe);
        title6.setText(mContext.getString(R.string.str_sky_clinic_ic_partner_title));
        description6.setText(mContext.getString(R.string.str_sky_clinic_ic_partner_describe));
    }

    public void setResourceIcon(View view) {
        // Same two-step lookup as in setTextName, giving each tile's aimage its own icon.
        ImageView icon1 = (ImageView) view.findViewById(R.id.tv_fzcs).findViewById(R.id.aimage);
        icon1.setImageResource(R.mipmap.main_new_frag_clinic_ic_fcs);

        ImageView icon2 = (ImageView) view.findViewById(R.id.tv_mbgl).findViewById(R.id.aimage);
        icon2.setImageResource(R.mipmap.main_new_frag_clinic_ic_mbgl);

        ImageView icon3 = (ImageView) view.findViewById(R.id.tv_jzjk).findViewById(R.id.aimage);
        icon3.setImageResource(R.mipmap.main_new_frag_clinic_ic_jzjk);

        ImageView icon4 = (ImageView) view.findViewById(R.id.tv_fzaz).findViewById(R.id.aimage);
        icon4.setImageResource(R.mipmap.main_new_frag_clinic_ic_faz);

        ImageView icon5 = (ImageView) view.findViewById(R.id.is_member).findViewById(R.id.aimage);
        icon5.setImageResource(R.mipmap.main_new_frag_clinic_ic_apply_member);

        ImageView icon6 = (ImageView) view.findViewById(R.id.partment_clinic).findViewById(R.id.aimage);
        icon6.setImageResource(R.mipmap.main_new_frag_clinic_ic_partner);
    }

    @Override
    public void onClick(View v) {
        // Cases are matched on view ids registered in setListener; any other id falls through to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.rl_first_news_container:
                // The session is appended as a path segment ("/ss/" + session) here, while the
                // member and partner pages take it as the ?ss= query value. With no stored
                // session, an empty value is appended.
                String session2 = SLYSH.config.getString("key.account.session", "");
                Intent intent4 = new Intent(mContext, ComWebViewActivity.class);
                intent4.putExtra(ComWebViewActivity.HAS_TITLE, false);
                intent4.putExtra(ComWebViewActivity.WEB_URL, HttpWebUrl.getFirstTitleUrl() + "/ss/" + session2);
                mContext.startActivity(intent4);
                break;
            // Hides the headline container only for this view; the timer keeps refreshing the
            // titles behind it.
            case R.id.iv_close:
                rlContainer.setVisibility(View.GONE);
                break;
            case R.id.iv_nearest_clinic_map:
                Intent intent3 = new Intent(mContext, ClinicMapActivity.class);
                // clinicBean is null until a clinic-list result with an entry has arrived.
                intent3.putExtra("clinic_info", clinicBean);
                mContext.startActivity(intent3);
                break;
            case R.id.tv_near_clinic_list:
                startActivity(new Intent(mContext, ClinicListActivity.class));
                break;
            case R.id.rl_nearest_clinic:
                Intent intent2 = new Intent(mContext, ClinicDetailActivity.class);
                // Passes the id as a String under "clinic_id"; it is null before any clinic
                // result.
                intent2.putExtra("clinic_id", nearestClinicId);
                startActivity(intent2);
                break;
            case R.id.is_member:
                // The page URL carries the session (?ss=), while the share URL uses ?fx=1 and
                // carries no session.
                String session = SLYSH.config.getString("key.account.session", "");
                Intent intent = new Intent(mContext, ComWebViewActivity.class);
                intent.putExtra(ComWebViewActivity.HAS_TITLE, true);
                intent.putExtra(ComWebViewActivity.TITLE, "成为会员");
                intent.putExtra(ComWebViewActivity.HAS_RIGHT_BTN, true);
                intent.putExtra(ComWebViewActivity.SHARE_TITLE, "成为会员，尊享空中诊所服务");
                intent.putExtra(ComWebViewActivity.SHARE_CONTENT, "与获得健康相比，这是有您能投入最少获取到的私人医生");
                intent.putExtra(ComWebViewActivity.SHARE_URL, HttpWebUrl.getToBeMemberUrl() + "?fx=1");
                intent.putExtra(ComWebViewActivity.WEB_URL, HttpWebUrl.getToBeMemberUrl() + "?ss=" + session);
                startActivity(intent);
                break;
            case R.id.partment_clinic:
                String session1 = SLYSH.config.getString("key.account.session", "");
                Intent intent1 = new Intent(mContext, ComWebViewActivity.class);
                intent1.putExtra(ComWebViewActivity.HAS_TITLE, true);
                intent1.putExtra(ComWebViewActivity.TITLE, "加盟诊所");
                intent1.putExtra(ComWebViewActivity.HAS_RIGHT_BTN, true);
                intent1.putExtra(ComWebViewActivity.SHARE_TITLE, "空中诊所连锁诚邀您加盟");
                intent1.putExtra(ComWebViewActivity.SHARE_CONTENT, "100万投资，14个月回收，第二年，拥有30%股权，每年收益30—50万");
                intent1.putExtra(ComWebViewActivity.WEB_URL, HttpWebUrl.getParterClinicUrl() + "?ss=" + session1);
                intent1.putExtra(ComWebViewActivity.SHARE_URL, HttpWebUrl.getParterClinicUrl() + "?fx=1");
                startActivity(intent1);
                break;
            // The four health tiles share goToWebView; each share URL is the page URL plus ?fx=1
            // and carries no session.
            case R.id.tv_fzcs:
                goToWebView(HttpWebUrl.getFcs(), "防范猝死",
                        "生命不能意外终止",
                        "交通事故，意外伤害频发，防猝死",
                        HttpWebUrl.getFcs() + "?fx=1");
                break;
            case R.id.tv_fzaz:
                goToWebView(HttpWebUrl.getFaz(), "远离癌症",
                        "防治癌症，避免悲惨死亡",
                        "癌症发病率和死亡率明显逐年上升、患者呈年轻化趋势。要做到三早，早发现，早诊断，早治疗",
                        HttpWebUrl.getFaz() + "?fx=1");
                break;
            case R.id.tv_mbgl:
                goToWebView(HttpWebUrl.getMbgl(), "慢病管理",
                        "谨防慢性病",
                        "慢性病，防治不及，会造成经济、生命等方面危害。避免慢性病降低生活质量",
                        HttpWebUrl.getMbgl() + "?fx=1");
                break;
            case R.id.tv_jzjk:
                goToWebView(HttpWebUrl.getJzjk(), "脊柱保健",
                        "脊柱健康方能百病不生",
                        "70%的疾病都与脊柱健康与否由密切关联，也会在脊柱上有症状表象",
                        HttpWebUrl.getJzjk() + "?fx=1");
                break;
            default:
                break;
        }
    }

    /**
     * 进入webview的公共方法
     *
     * @param url
     * @param title
     * @param shareTitle
     * @param content
     * @param shareUrl
     */
    public void goToWebView(String url, String title,
                            String shareTitle, String content, String shareUrl) {
        // Always opens ComWebViewActivity with a title bar and the right-hand share button turned
        // on; the three share extras fill that button's content.
        Intent inten = new Intent(mContext, ComWebViewActivity.class);
        inten.putExtra(ComWebViewActivity.HAS_TITLE, true);
        inten.putExtra(ComWebViewActivity.TITLE, title);
        inten.putExtra(ComWebViewActivity.WEB_URL, url);
        inten.putExtra(ComWebViewActivity.HAS_RIGHT_BTN, true);
        inten.putExtra(ComWebViewActivity.SHARE_TITLE, shareTitle);
        inten.putExtra(ComWebViewActivity.SHARE_CONTENT, content);
        inten.putExtra(ComWebViewActivity.SHARE_URL, shareUrl);
        startActivity(inten);
    }
}
