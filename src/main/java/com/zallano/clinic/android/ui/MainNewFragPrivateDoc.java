/*
 * Drives a private-doctor tab that shows one of three screens: logged out, logged in without
 * membership, or member. Each onResume calls initUiForDifferentState. For the first two cases it
 * swaps a child fragment into mFrameLayout; for members it shows llLoginRoot and requests the
 * monthly service through nKit, at most once every 60 seconds. onNetroidSuccess fills the doctor
 * card and picks a panel from the returned flag. It also stores client_id, doc_id, serverState and
 * adviser_id, which the click handlers read later. These four fields hold -1 until a successful
 * response arrives, and they are reset to -1 whenever the member state is entered again.
 */
package com.zallano.clinic.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.CodeList;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseFragment;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.twmenu.serverrec.RecordDetailPageActivity;
import com.zallano.clinic.android.ui.twprivatedoc.DocServiceDirectionActivity;
import com.zallano.clinic.android.ui.twprivatedoc.PriDocServiceActivity;
import com.zallano.clinic.android.ui.twprivatedoc.PrivateDocNoMemberFragment;
import com.zallano.clinic.android.ui.twprivatedoc.PrivateDocNotLoginFragment;
import com.zallano.clinic.android.ui.twprivatedoc.ServiceTeamActivity;
import com.zallano.clinic.android.ui.twprivatedoc.bean.PridocMonthServiceBean;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.TalkUtils;
import com.zallano.clinic.android.utility.TextChange;

public class MainNewFragPrivateDoc extends BaseFragment implements View.OnClickListener{

    private static final String reqId = "get_healther_info";

    /**
     * Child fragments are found by these tags, so a fragment that is already attached is removed
     * or reused rather than added a second time.
     */
    private static final String TAG_NO_LOGIN = "not_login_frag_tag";
    private static final String TAG_NO_MEMBER = "not_member_frag_tag";
    /**
     * Passed as the request tag when the monthly service is fetched.
     */
    private String TAG_GET_PRIDOC_MONTH_SERVICE = "TAG_GET_PRIDOC_MONTH_SERVICE";

    private RelativeLayout rl_view_report;
    private TextView privateDoctorTx = null;
    private LinearLayout priDocService;
    private LinearLayout docServiceDirection = null;

    private TextView tv_info2;

    private TextView tv_sqyltdfw;
    private TextView tvUnlogin;

    /**
     * Clinic id from the last successful response; -1 until then. It is sent to
     * ServiceTeamActivity when the clinic name is tapped.
     */
    private int client_id = -1;
    /**
     * Doctor id from the last response; the consultation button builds a single-chat id from it.
     */
    private int doc_id = -1;

    private TextView tvPriDoctorTx;

    private RelativeLayout rlLogin;
    private LinearLayout infoChangeLayout;
    private LinearLayout infoChangeLayoutFlag2;

    private LinearLayout pingguChangeLayout;
    /**
     * Service flag from the response (1, 2 or 3 select the panels); it is forwarded to
     * PriDocServiceActivity.
     */
    private int serverState = -1;
    /**
     * Stays -1 until a response supplies a value, and the two service entries refuse to open while
     * it is -1.
     */
    private long adviser_id = -1;

    private TextView tv_rep_yyjh, tv_rep_ydjh, tv_rep_jkpg;

    private TextView tv_server_state;
    private TextView btn_consultation;
    private ImageView img_doc_head;

    private TextView tv_doc_name, tv_doc_dep, tv_doc_skill, tv_doc_hospital, tv_infoyysj;

    private LinearLayout llLoginRoot;
    private FrameLayout mFrameLayout;

    private Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for starting activities and reading colors inside callbacks and listeners.
        mContext = getActivity();

        View view = inflater.inflate(R.layout.main_new_f_privatedoc, container, false);

        // Views must be looked up before addListener attaches handlers to them.
        initUI(view);
        addListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the label on every resume, because a code-4000 response replaces it with
        // different text.
        tv_sqyltdfw.setText("医疗通道服务");
        initUiForDifferentState();
    }

    /**
     * privateDoctorTx and tvPriDoctorTx both resolve R.id.private_doctor_tx, so they refer to the
     * same TextView.
     */
    private void initUI(View view) {
        rl_view_report          = (RelativeLayout) view.findViewById(R.id.rl_view_report);
        privateDoctorTx         = (TextView)view.findViewById(R.id.private_doctor_tx);
        priDocService           = (LinearLayout)view.findViewById(R.id.ll_pridoc_dervice);
        docServiceDirection     = (LinearLayout)view.findViewById(R.id.doc_service_direction);
        tv_info2                = (TextView)view.findViewById(R.id.tv_info2);
        tv_sqyltdfw             = (TextView)view.findViewById(R.id.tv_sqyltdfw);
        tvUnlogin               = (TextView)view.findViewById(R.id.tv_change_pridoc_unlogin);
        tvPriDoctorTx           = (TextView)view.findViewById(R.id.private_doctor_tx);
        rlLogin                 = (RelativeLayout) view.findViewById(R.id.rl_login);
        infoChangeLayout        = (LinearLayout) view.findViewById(R.id.info_change_layout);
        infoChangeLayoutFlag2   = (LinearLayout) view.findViewById(R.id.info_change2_layout);
        pingguChangeLayout      = (LinearLayout) view.findViewById(R.id.pinggu_change_layout);

        tv_rep_yyjh             = (TextView) view.findViewById(R.id.tv_rep_yyjh);
        tv_rep_ydjh             = (TextView) view.findViewById(R.id.tv_rep_ydjh);

        tv_rep_jkpg             = (TextView) view.findViewById(R.id.tv_jkpgfx);
        tv_server_state         = (TextView) view.findViewById(R.id.tv_server_state);
        btn_consultation        = (TextView)view.findViewById(R.id.btn_consultation);
        img_doc_head            = (ImageView) view.findViewById(R.id.img_doc_head);
        tv_doc_name             = (TextView) view.findViewById(R.id.tv_doc_name);
        tv_doc_dep = (TextView)view.findViewById(R.id.tv_doc_dep);
        tv_doc_skill = (TextView)view.findViewById(R.id.tv_doc_skill);
        tv_doc_hospital = (TextView)view.findViewById(R.id.tv_doc_hospital);
        tv_infoyysj = (TextView)view.findViewById(R.id.tv_infoyysj);

        llLoginRoot             = (LinearLayout) view.findViewById(R.id.ll_login_root);
        mFrameLayout            = (FrameLayout) view.findViewById(R.id.mFrameLayout);
    }

    /**
     * The report row gets its listener later, inside the flag-3 branch of onNetroidSuccess, so
     * that it can carry that response's order key.
     */
    private void addListener() {
        privateDoctorTx.setOnClickListener(this);
        priDocService.setOnClickListener(this);
        docServiceDirection.setOnClickListener(this);
        btn_consultation.setOnClickListener(this);
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        // Only the monthly-service response is handled; every other API type is ignored.
        switch (apiType){
            case GET_PRIDOC_MONTH_SERVICE:
                if (data != null){
                    // Code 4000 hides the doctor card, the info text and the flag-1 panel. Code 1
                    // fills them in. Any other code leaves the screen as it was.
                    if (data.getCode() == 4000){
                        rlLogin.setVisibility(View.GONE);
                        tv_info2.setVisibility(View.GONE);
                        tv_info2.setText("会员专享服务");
                        tv_sqyltdfw.setText("申请医疗通道");
                        tvPriDoctorTx.setVisibility(View.GONE);
                        infoChangeLayout.setVisibility(View.GONE);
                    }else if (data.getCode() == 1){
                        tv_info2.setVisibility(View.VISIBLE);
                        rlLogin.setVisibility(View.VISIBLE);
                        tvPriDoctorTx.setVisibility(View.VISIBLE);
                        // The cast assumes that a code-1 result for this API is always a
                        // PridocMonthServiceBean.
                        PridocMonthServiceBean bean = (PridocMonthServiceBean) data.getResult();
                        nKit.setImageView(img_doc_head, bean.getThumbnail_image_url(), R.mipmap.img_default_header_user);
                        tv_doc_name.setText(bean.getUser_name());
                        tv_doc_dep.setText(CodeList.getDepartmentByIndex(bean.getRecollection_id()));
                        tv_doc_skill.setText(CodeList.getTitlesByIndex(bean.getDuty_id()));
                        tv_doc_hospital.setText(OtherUtilities.splitHosName(bean.getHospital()));
                        privateDoctorTx.setText(bean.getClinic_name());

                        // The clinic id is kept in the field for the click handler and also
                        // published as a string in SLYSH.config under the sign key.
                        client_id = bean.getClinic_id();
                        SLYSH.config.put("key.sign.clinic.id", String.valueOf(client_id));
                        doc_id = bean.getDoc_id();
                        serverState = bean.getFlag();
                        adviser_id = bean.getAdviser_id();
                        // The flag selects exactly one of the three panels. Any other value leaves
                        // the panels and the status text unchanged, even though serverState and
                        // adviser_id were already updated above.
                        switch (bean.getFlag()){
                            case 1:
                                Drawable unarrange = getResources().getDrawable(R.mipmap.icon_pridoc_unarrange);
                                // setCompoundDrawables draws the icon using its existing bounds,
                                // so the bounds must be set first or the icon renders with no
                                // size.
                                unarrange.setBounds(0, 0, unarrange.getMinimumWidth(), unarrange.getMinimumHeight());
                                tv_server_state.setText("未安排");
                                tv_server_state.setCompoundDrawables(null, null, unarrange, null);
                                // Gap of 10 pixels between the status text and its icon.
                                tv_server_state.setCompoundDrawablePadding(10);

                                infoChangeLayout.setVisibility(View.VISIBLE);
                                infoChangeLayoutFlag2.setVisibility(View.GONE);
                                pingguChangeLayout.setVisibility(View.GONE);
                                break;
                            case 2:
                                Drawable arrange = getResources().getDrawable(R.mipmap.icon_pridoc_arrange);
                                arrange.setBounds(0, 0, arrange.getMinimumWidth(), arrange.getMinimumHeight());
                                tv_server_state.setText("已安排");
                                tv_server_state.setCompoundDrawables(null, null, arrange, null);
                                tv_server_state.setCompoundDrawablePadding(10);

                                infoChangeLayout.setVisibility(View.GONE);
                                infoChangeLayoutFlag2.setVisibility(View.VISIBLE);
                                pingguChangeLayout.setVisibility(View.GONE);
                                // Only the first 10 characters of start_time are shown. A
                                // 19-character timestamp is cut to 10, while a string of 10 or
                                // fewer characters stays whole.
                                String yyDate = bean.getStart_time();
                                if (yyDate.length() > 10){
                                    yyDate = yyDate.substring(0,10);
                                }
                                // The trimmed appointment time is inserted into the reminder
                                // message through %s.
                                String serviceProvideStr = String.format("请按预约时间(%s)准时来店享受私人医生服务。\n如有任何需要，请及时联系您的健康代表，我们将竭诚为您服务。", yyDate);
                                tv_infoyysj.setText(serviceProvideStr);
                                break;
                            case 3:
                                Drawable arranged = getResources().getDrawable(R.mipmap.icon_pridoc_arranged);
                                arranged.setBounds(0, 0, arranged.getMinimumWidth(), arranged.getMinimumHeight());
                                tv_server_state.setText("已提供");
                                tv_server_state.setCompoundDrawables(null, null, arranged, null);
                                tv_server_state.setCompoundDrawablePadding(10);

                                infoChangeLayout.setVisibility(View.GONE);
                                infoChangeLayoutFlag2.setVisibility(View.GONE);
                                pingguChangeLayout.setVisibility(View.VISIBLE);
                                // The label ending in the "none" text is used when the nutrition
                                // plan is null or empty, since TextUtils.isEmpty covers both
                                // cases.
                                String defalt_yyjh = "营养计划：无";
                                if (!TextUtils.isEmpty(bean.getPlan_nutrition())){
                                    defalt_yyjh = "营养计划："  + bean.getPlan_nutrition();
                                }

                                // The label prefix and colorAccent are handed to TextChange as the
                                // key and color, and the resulting SpannableString is shown.
                                SpannableString yyjhStr= new TextChange()
                                        .prepare(defalt_yyjh)
                                        .changeKeyColorForString("营养计划：", mContext.getResources().getColor(R.color.colorAccent))
                                        .end();
                                tv_rep_yyjh.setText(yyjhStr);

                                // Same fallback as the nutrition plan, applied to the sports plan.
                                String default_ydjh = "运动计划：无";
                                if (!TextUtils.isEmpty(bean.getPlan_sports())){
                                    default_ydjh = "运动计划：" + bean.getPlan_sports();
                                }

                                SpannableString ydjhStr= new TextChange()
                                        .prepare(default_ydjh)
                                        .changeKeyColorForString("运动计划：", mContext.getResources().getColor(R.color.colorAccent))
                                        .end();
                                tv_rep_ydjh.setText(ydjhStr);
                                // An empty or null health estimate shows the "none" text instead.
                                if (!TextUtils.isEmpty(bean.getH_estimate())){
                                    tv_rep_jkpg.setText(bean.getH_estimate());
                                }else {
                                    tv_rep_jkpg.setText("无");
                                }

                                // A new listener replaces the old one on each flag-3 response. It
                                // captures this bean, so the order key opened is always the one
                                // from the latest response.
                                rl_view_report.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent myIntent = new Intent();
                                        // The record page receives the type as the string "2"
                                        // together with this response's order key.
                                        myIntent.putExtra("type", "2");
                                        myIntent.putExtra("orderKey", bean.getOrder_key());
                                        myIntent.setClass(mContext, RecordDetailPageActivity.class);
                                        startActivity(myIntent);
                                    }
                                });
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; the monthly-service result is handled in onNetroidSuccess.
     */
    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object reqStr) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // If no response has arrived yet, client_id is still -1 and -1 is what gets sent.
            case R.id.private_doctor_tx:
                Intent intent = new Intent(mContext, ServiceTeamActivity.class);
                intent.putExtra("com.zallano.clinic.intent.value.clinicid", client_id);
                startActivity(intent);
                break;
            case R.id.btn_consultation:
                // The chat id is built from doc_id and the constant 3. doc_id is -1 until the
                // response sets it.
                TalkManager.enterMsgListUI(mContext, TalkUtils.makeSingleTalkId(doc_id, 3));
                break;
            case R.id.ll_pridoc_dervice:
                // Login is checked before the adviser binding, so logged-out users go to the login
                // screen rather than seeing the toast.
                if (!AccountManager.hasLogin()){
                    loginEntry();
                }else {
                    // -1 means no response has supplied an adviser since the member state was last
                    // entered.
                    if (adviser_id == -1){
                        OtherUtilities.showToast("您还未绑定健康代表");
                    }else {
                        Intent intent1 = new Intent(mContext, PriDocServiceActivity.class);
                        intent1.putExtra(PriDocServiceActivity.INTENT_VALUE_SVR_STATE, serverState);
                        intent1.putExtra(PriDocServiceActivity.INTENG_VALUE_ADVISER_ID, adviser_id);
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.doc_service_direction:
                // Same gate as the service entry above: login first, then an adviser must be set.
                if (!AccountManager.hasLogin()){
                    loginEntry();
                }else {
                    if (adviser_id == -1) {
                        OtherUtilities.showToast("您还未绑定健康代表");
                    } else {
                        startActivity(new Intent(mContext, DocServiceDirectionActivity.class));
                    }
                }
                break;
        }
    }

    private void loginEntry() {
        LoginActivity.startLogin(mContext);
    }

    /**
     * Time in milliseconds of the last monthly-service request; 0 forces the next member refresh
     * to request at once.
     */
    private long lastReqTime = 0;
    /**
     * Starts at 0, which matches none of the three states, so the first call always applies a
     * state.
     */
    private int currState = 0;
    private final int STATE_LOGOUT = 1, STATE_NOT_MEMBER = 2, STATE_MEMBER = 3;
    /**
     * Switches screens only when the state changes, so repeated resumes in the same state add no
     * fragment transactions. For members it also refreshes the data on a throttle.
     */
    private void initUiForDifferentState() {

        Fragment noLoginFrag, noMemberFrag;
        FragmentTransaction fragmentTransaction;
        FragmentManager fragmentManager = getChildFragmentManager();

        // Lookup by tag also finds fragments the FragmentManager restored after recreation, which
        // prevents stacking duplicates.
        noMemberFrag = fragmentManager.findFragmentByTag(TAG_NO_MEMBER);
        noLoginFrag = fragmentManager.findFragmentByTag(TAG_NO_LOGIN);

        AccountManager.getInstance();
        if (AccountManager.hasLogin() == false) {
            // This state's work runs only on entry: the member root is hidden, the member fragment
            // is removed and the login fragment is added if it is absent.
            if (STATE_LOGOUT != currState) {
                currState = STATE_LOGOUT;

                llLoginRoot.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);

                // The other state's fragment is removed so that only one child occupies
                // mFrameLayout.
                if (noMemberFrag != null) {
                    fragmentManager.beginTransaction().remove(noMemberFrag).commit();
                }

                if (noLoginFrag == null) {
                    noLoginFrag = new PrivateDocNotLoginFragment();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.mFrameLayout, noLoginFrag, TAG_NO_LOGIN);
                    fragmentTransaction.commit();
                }
            }
        }
        else{
            AccountManager.getInstance();
	        if (AccountManager.isMember() == false){
	            // 没开通服务
	            if (STATE_NOT_MEMBER != currState) {
	                // Mirror of the logged-out branch: the login fragment is removed and the
	                // not-member fragment is added.
	                currState = STATE_NOT_MEMBER;

                    llLoginRoot.setVisibility(View.GONE);
                    mFrameLayout.setVisibility(View.VISIBLE);

	                if (noLoginFrag != null) {
	                    fragmentManager.beginTransaction().remove(noLoginFrag).commit();
	                }
	
	                if (noMemberFrag == null) {
	                    noMemberFrag = new PrivateDocNoMemberFragment();
	                    fragmentTransaction = fragmentManager.beginTransaction();
	                    fragmentTransaction.add(R.id.mFrameLayout, noMemberFrag, TAG_NO_MEMBER);
	                    fragmentTransaction.commit();
	                }
	            }
	        } else {
                // 开通服务的
                if (STATE_MEMBER != currState) {
                    // Entering member state clears the ids so that clicks cannot reuse values from
                    // an earlier session before a new response arrives. Setting lastReqTime to 0
                    // makes the check below request immediately.
                    currState = STATE_MEMBER;
                    lastReqTime = 0;
                    client_id = -1;
                    doc_id = -1;
                    serverState = -1;
                    adviser_id = -1;

                    // Members see the doctor layout; the frame that holds the child fragments is
                    // hidden.
                    llLoginRoot.setVisibility(View.VISIBLE);
                    mFrameLayout.setVisibility(View.GONE);

                    // Both placeholder fragments are removed, since neither applies to members.
                    if (noMemberFrag != null) {
                        fragmentManager.beginTransaction().remove(noMemberFrag).commit();
                    }

                    if (noLoginFrag != null) {
                        fragmentManager.beginTransaction().remove(noLoginFrag).commit();
                    }
                }

                // 刷新新的数据内容
                if (System.currentTimeMillis() > lastReqTime + 60000){
                    // Requests at most once per 60000 ms. With the last request at time t, a
                    // resume at t+30000 skips, and one at t+60001 requests again.
                    lastReqTime = System.currentTimeMillis();
                    // This fragment is passed as the callback, so the result comes back through
                    // onNetroidSuccess.
                    nKit.getPridocMonthService(TAG_GET_PRIDOC_MONTH_SERVICE, this);
                }
	        }
        }
    }
}
