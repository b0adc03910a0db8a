/*
 * Shows a clinic card and a three-column grid of service practitioners, filled from a store
 * request that sends the chosen clinic id and the stored latitude and longitude. Each onResume
 * compares login and membership with curState and sends a request only when they differ. curState
 * goes back to 0 when a request is not sent, when a response fails, or after another clinic is
 * picked, so the next resume asks again. A CONFIRM_STORE response fills the card, rebuilds
 * dumaiList, refreshes the adapter and copies clinic fields into the static mOrderInfo. Tapping a
 * practitioner adds that person's fields to mOrderInfo and opens TimePeriodActivity.
 */
package com.zallano.clinic.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseFragment;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.talk.followserver.OnItemClickListener;
import com.zallano.clinic.android.ui.twclinicappoint.ChangeClinicActivity;
import com.zallano.clinic.android.ui.twclinicappoint.TimePeriodActivity;
import com.zallano.clinic.android.ui.twclinicappoint.adapter.SelectDmzyDocAdapter;
import com.zallano.clinic.android.ui.twclinicappoint.entity.NetConfirmStore;
import com.zallano.clinic.android.ui.twclinicappoint.entity.OrderConfirmInfo;
import com.zallano.clinic.android.ui.widget.recycler.FullyGridLayoutManager;
import com.zallano.clinic.android.ui.widget.recycler.RecyclerScrollView;

import java.util.ArrayList;
import java.util.List;

public class MainNewFragClinicAppoint extends BaseFragment implements
        View.OnClickListener {
    // 请求数据标识
    private static final String REQ_STORE = "REQ_STORE";


    // 空中诊所尚未认证
    private LinearLayout mNorLL;
    /**
     * Header views that onProcessConfirmStore fills with the returned clinic's logo, name, address
     * and distance; mNorChange opens the clinic picker.
     */
    private ImageView mNorClinicIv;
    private TextView mNorClinicName;
    private TextView mNorClinicAddr;
    private TextView mNorDistance;
    private TextView mNorChange;

    // 第一个RecyclerView
    private RecyclerScrollView mRScrollView;


    /**
     * Set from getActivity() in onCreateView before initUI runs, because the adapter and layout
     * manager are built with it.
     */
    private Context mContext;

    // 上下文件传递
    public static OrderConfirmInfo mOrderInfo = new OrderConfirmInfo();


    /**
     * Made visible whenever a store request is sent and hidden only by a successful response, so
     * after a failed response it stays visible.
     */
    private View mReqEmpty;

    // 订单数据
    private NetConfirmStore mReqResult;

    // 服务数据
    private List<PersonalInfo> dumaiList = new ArrayList<PersonalInfo>();

    // 页面状态：idle,is null
    private final int STATE_OHTER = 0x01;
    // 页面状态：is sky clinic, is member
    private final int STATE_MEMBER = 0x02;
    // 当前页面状态标记
    private int curState = 0;
    /**
     * The adapter is given dumaiList itself, and onProcessConfirmStore clears and refills that
     * list and then calls notifyDataSetChanged.
     */
    private RecyclerView mSelectRecyclerView;
    // 适配器
    private SelectDmzyDocAdapter ddAdapter;
    // 切换定位：预指定诊所
    private String curClinicId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be assigned before initUI, which passes mContext to SelectDmzyDocAdapter and
        // FullyGridLayoutManager.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.main_new_f_clinicappoint,
                container, false);
        // initUI has to run first because addListener sets listeners on mNorChange and ddAdapter,
        // which are created there.
        initUI(view);
        addListener();
        return view;
    }

    /**
     * 页面可见的时候重新获得当前页面的状态
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but refreashUiAndGetData only sends a request when the login or
        // member state differs from curState, so returning to an unchanged page does not refetch.
        refreashUiAndGetData();
    }


    /**
     * 实例化UI
     */
    private void initUI(View view) {
        mReqEmpty = view.findViewById(R.id.mnfca_empty);
        mRScrollView = (RecyclerScrollView) view
                .findViewById(R.id.scrollView);
        mNorLL = (LinearLayout) view
                .findViewById(R.id.mca_not_member_header);
        // mNorTitle is declared further down the class; onProcessConfirmStore sets its text
        // according to curState.
        mNorTitle = (TextView) view.findViewById(R.id.mnc_tv_klinic_hint);
        mNorClinicIv = (ImageView) view.findViewById(R.id.mnc_iv_clinic_icon);
        mNorClinicName = (TextView) view.findViewById(R.id.mnc_tv_clinic_name);
        mNorClinicAddr = (TextView) view
                .findViewById(R.id.mnc_tv_clinic_address);
        mNorDistance = (TextView) view
                .findViewById(R.id.mnc_tv_clinic_distance);
        mNorChange = (TextView) view
                .findViewById(R.id.mnc_tv_near_clinic);

        // 主治医生
        mSelectRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_select_doctor);
        ddAdapter = new SelectDmzyDocAdapter(dumaiList, mContext);
        // Three columns per row.
        mSelectRecyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 3));
        mSelectRecyclerView.setAdapter(ddAdapter);
        // 加入条目操作动画
        mSelectRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 设置监听器
     */
    private void addListener() {
        mNorChange.setOnClickListener(this);

        // A short click needs a logged-in account; without one it only opens the login screen and
        // nothing is written to mOrderInfo.
        ddAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemShortClick(View v, int position) {
                // 短按
                if (!AccountManager.getInstance().hasLogin()) {
                    LoginActivity.startLogin(mContext);
                } else {
                    // position indexes dumaiList, the same list the adapter was built with, so it
                    // matches the tapped cell.
                    PersonalInfo p = dumaiList.get(position);

                    // 上下文件传递
                    mOrderInfo.dmUid = p.getUser_id();
                    // mOrderInfo already holds the clinic fields from the last successful
                    // response, so after these lines it carries both clinic and practitioner data
                    // when TimePeriodActivity opens; the id, avatar and name also go in the intent
                    // extras.
                    mOrderInfo.roleType = "督脉正阳师";
                    mOrderInfo.orderName = "督脉正阳服务";
                    mOrderInfo.dmName = p.getName();
                    mOrderInfo.dmUrl = p.getThumbnail_image_url();
                    Intent intent = new Intent(mContext, TimePeriodActivity.class);
                    intent.putExtra("uid", p.getUser_id());
                    intent.putExtra("avatorurl", p.getThumbnail_image_url());
                    intent.putExtra("name", p.getName());
                    startActivity(intent);
                    // Passing 0 for both animations turns off the transition into the next screen.
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // Long presses are ignored.
                return;
            }
        });
    }

    /**************************************************************
     * data manager-处理数据.
     *************************************************************/
    private void refreashUiAndGetData() {

        // 当前全局变量state状态，尚未登录或不是空中诊所会员
        if (AccountManager.getInstance().hasLogin()
                && AccountManager.getInstance().isMember()) {
            // Example: a member opening the page for the first time has curState 0, so it becomes
            // STATE_MEMBER and a request is sent; later resumes as the same member send nothing
            // until curState is reset or the user's status changes. Both branches request with
            // curClinicId, which is null until a clinic has been picked.
            if (STATE_MEMBER != curState) {
                // 如果当前状态不相同
                curState = STATE_MEMBER;
                // 显示UI
                mNorLL.setVisibility(View.VISIBLE);
                // 发送请求，获取列表
                requestData(curClinicId);
            }
        } else {
            // 不理他登没登陆，反正在这个阶段只能理解访问
            if (STATE_OHTER != curState) {
                // 如果当前状态不相同
                curState = STATE_OHTER;
                // 显示UI
                mNorLL.setVisibility(View.VISIBLE);
                // 发送请求，获取列表
                requestData(curClinicId);
            }
        }
    }

    /**
     * 发送请求，请求列表
     */
    private void requestData(String cid) {
        // 发送网络请求
        String lat = SLYSH.config.getString("key.lat", "");
        // Both coordinates default to an empty string and are sent as they are, even when no
        // location has been stored.
        String lon = SLYSH.config.getString("key.lon", "");
        // A true return shows the empty view and a progress dialog tagged REQ_STORE. A false
        // return resets curState to 0, so the next onResume does not treat this state as already
        // handled and tries again.
        if (nKit.getConfirmStore(cid, lat, lon, REQ_STORE, this)) {
            mReqEmpty.setVisibility(View.VISIBLE);
            showProgressDialog("", REQ_STORE, TypeKit.NETROID);
        } else {
            // 如果http请求未发出，当前状态就会锁,状态会有问题
            // 设置状态为idle
            curState = 0;
        }
    }

    /**************************************************************
     * UI-event.
     *************************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mnc_tv_near_clinic:
                // Request code 10 is the only one onActivityResult acts on.
                startActivityForResult(new Intent(mContext, ChangeClinicActivity.class), 10);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 10 with RESULT_OK and a non-null intent changes anything; a
        // cancelled picker keeps the current clinic and state.
        if (requestCode == 10 && resultCode == getActivity().RESULT_OK && data != null) {
            // With curState at 0, the onResume that follows the picker's return sends a new
            // request using the updated curClinicId.
            curState = 0;
            int clinicId = data.getIntExtra("clinic_id", 0);
            // Example: a returned id of 57 becomes "57"; a missing extra defaults to 0 and, like
            // any value of 0 or less, clears curClinicId so the request goes out without a clinic
            // id.
            if (clinicId > 0) {
                curClinicId = String.valueOf(clinicId);
            } else {
                curClinicId = null;
            }
        }
    }

    /**************************************************************
     * handle event-处理消息.
     *************************************************************/

    /**
     * 诊所标题
     */
    private TextView mNorTitle;

    /**
     * 处理就近诊所
     *
     * @param data
     */
    private void onProcessConfirmStore(ResultBean<?> data) {
        // A null result or any code other than 1 counts as failure; resetting curState lets the
        // next onResume request again.
        if (data.getResult() == null || data.getCode() != 1) {
            // 请求失败
            // 设置状态为idle,以便下次重新请求
            curState = 0;
        } else {
            // A successful response hides the empty view that requestData showed.
            mReqEmpty.setVisibility(View.GONE);
            // 请求成功，更新列表
            NetConfirmStore ncs = (NetConfirmStore) data.getResult();
            mReqResult = ncs;

            // 上下文件传递
            mOrderInfo.clinicId = ncs.getId();
            // These clinic fields stay in the static mOrderInfo until another successful response
            // overwrites them.
            mOrderInfo.clinicAddress = ncs.getAddress();
            mOrderInfo.clinicName = ncs.getName();
            mOrderInfo.clnicTel = ncs.getPhone();

            // The title follows curState when the response arrives; if curState was reset to 0 in
            // the meantime, neither branch matches and the title is left as it was.
            if (STATE_MEMBER == curState) {
                // 空中诊所会员
                mNorTitle.setText("我的空中诊所");
            } else if (STATE_OHTER == curState) {
                mNorTitle.setText("附近的空中诊所");
            }

            mNorClinicName.setText(ncs.getName());
            mNorClinicAddr.setText(ncs.getAddress());
            String lat = SLYSH.config.getString("key.lat", "");
            String lon = SLYSH.config.getString("key.lon", "");
            // A distance is shown only when both stored coordinates are non-empty; otherwise a
            // fixed "no location" message is shown.
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                mNorDistance.setText("未获取到位置信息");
            } else {
                // Values above 1000 are divided by 1000 and shown in kilometres, values from 0 to
                // 1000 are shown in metres, and a negative distance clears the text.
                if (ncs.getDistance() > 1000) {
                    mNorDistance.setText("距您" + ncs.getDistance() / 1000 + "公里");
                } else if (ncs.getDistance() >= 0) {
                    mNorDistance.setText("距您" + ncs.getDistance() + "米");
                } else {
                    mNorDistance.setText("");
                }
            }
            // 诊所图标
            SLYSH.nrKit.setRoundImageView(mNorClinicIv, ncs.getLogo_url(), R.mipmap.bg_round_img_def);
            // 删除所有的数据信息
            dumaiList.clear();
            // 服务师
            List<NetConfirmStore.TechniciansEntity> ncstList = ncs
                    .getTechnicians();
            // A null or empty technician list leaves dumaiList empty, so the grid shows no
            // practitioners after the refresh.
            if (ncstList != null && ncstList.size() > 0) {
                for (NetConfirmStore.TechniciansEntity te : ncstList) {
                    // Each technician becomes a PersonalInfo with id, name, thumbnail and full
                    // avatar, which is the shape the adapter and click handler read.
                    PersonalInfo pi = new PersonalInfo();
                    pi.setUser_id(te.getId());
                    pi.setName(te.getName());
                    pi.setThumbnail_image_url(te
                            .getThumbnail_avatar());
                    pi.setSource_image_url(te.getAvatar());
                    dumaiList.add(pi);
                }
            }
            // Called once, after the whole list has been rebuilt.
            ddAdapter.notifyDataSetChanged();
        }
    }

    /**************************************************************
     * Netroid-请求成功.
     *************************************************************/
    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        // CONFIRM_STORE is the only response type this fragment handles; others are ignored.
        switch (apiType) {
            case CONFIRM_STORE:
                onProcessConfirmStore(data);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; store results arrive through onNetroidSuccess.
     */
    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object reqStr) {

    }


}
