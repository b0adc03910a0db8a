/*
 * Shows the detail screen for one clinic. onCreate reads the clinic id from the intent, and
 * initData requests the detail in its logged-in or anonymous form, covering the content with the
 * empty view until the reply arrives. onNetroidSuccess then fills the header through
 * setClinicInfo, inflates one row per physician into llPridocContainer and feeds the technician
 * and representative grids. It calls checkIsMember last, so the partnership status and the quota
 * flag that setClinicInfo records decide the apply button. Tapping a staff member opens a chat or
 * the login screen, and onLoginEnd reloads the detail.
 */
package com.zallano.clinic.android.ui.twskyclinic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicDetailBean;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.CodeList;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.appointment.adapter.RepresentativeAdapter;
import com.zallano.clinic.android.ui.appointment.adapter.TechnicianAdapter;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.partnermember.PartnerMemberApplyActivity;
import com.zallano.clinic.android.ui.twskyclinic.adapter.TwDoctorAdapter;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.MyScrollView;
import com.zallano.clinic.android.ui.widget.NoScroGridView;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.TalkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * des:空中诊所界面
 */
public class ClinicDetailActivity extends BaseNetActivity implements View.OnClickListener, MyScrollView.OnScrollListener {

    /**
     * Request code for the partner application screen, matched again in onActivityResult.
     */
    private static final int APPLY_PARTNER_MEMBER = 101;
    private ComTitleLayout title;//标题布局
    private TextView mTvClinicName;
    private TextView mTvPartnerNumber;
    private TextView mTvPartnerState;
    private TextView mTvPartnerFatherNumber;
    private TextView mTvPartnerFatherState;
    private NoScroGridView mHeathyGrideView;
    private NoScroGridView mDumaiGrideView;
    /**
     * These three lists are null until the first detail response assigns them from the bean.
     */
    private List<ClinicDetailBean.PhysiciansEntity> privDoctors;
    private List<ClinicDetailBean.RepresentativesEntity> healthers;
    private List<ClinicDetailBean.TechniciansEntity> dumaiers;
    private TwDoctorAdapter twDoctorAdapter;
    private TechnicianAdapter technicianAdapter;
    private RepresentativeAdapter representativeAdapter;
    private MyScrollView scrollView;
    private View emptyView;
    private TextView mTvDoctor;
    private TextView mTvDumaier;
    private TextView mTvHealther;
    private TextView mTvClinicAddress;
    private Button mTvApplyPartner;
    private LinearLayout llPridocContainer;
    /**
     * Intent extra key for the clinic id; ClinicListActivity writes the same literal "clinic_id".
     */
    public static final String CLINIC_ID = "clinic_id";
    private int rlTitleHeight;
    private RelativeLayout rlMyTitle;
    private RelativeLayout rlBgContainer;
    private int rlBgHeight;
    private LinearLayout llWaitCheck;

    /**
     * Holds the partnership status from the last detail, or -1 before any has loaded;
     * checkIsMember treats only 0 as pending, so -1 falls to the apply-button branch.
     */
    private int mCheckState = -1;
    /**
     * True when either member quota in the last loaded detail is full; the apply button then stays hidden.
     */
    private boolean mQuotaFull = false;
    private String clinicName;
    private String clinicPhone;
    private String clinicIcon;
    private String clinicId;
    /**
     * Assigned from every GET_CLINIC_DETAIL reply before its code is checked, and read by the grid
     * click listeners to map a position to an employee.
     */
    private ClinicDetailBean mClinicDetailbean;
    /**
     * Tag passed with every detail request.
     */
    private static final String reqTag = "get_clinic_detail";
    private TextView btnReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_clinic_detail_activity);
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and that null is passed on unchanged
        // to the request and to the application screen.
        clinicId = intent.getStringExtra(CLINIC_ID);
        // initView must run first, because initData and setListener use the views it looks up.
        initView();
        initData(clinicId);
        setListener();
    }

    private void setListener() {
        // The grid position indexes getRepresentatives() of the latest bean, the same list handed
        // to representativeAdapter.setData, so rows and entries line up.
        mHeathyGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that come before the first response are ignored.
                if (mClinicDetailbean != null) {
                    long user_id = mClinicDetailbean.getRepresentatives().get(position).getEmployee_id();
                    if (AccountManager.getInstance().hasLogin()) {
                        // Representatives and technicians both build their chat id with 2 as the
                        // second argument, while physician rows use 3.
                        TalkManager.enterMsgListUI(ClinicDetailActivity.this, TalkUtils.makeSingleTalkId(user_id, 2));
                    } else {
                        LoginActivity.startLogin(ClinicDetailActivity.this);
                    }
                }
            }
        });
        // Same flow as the representative grid, indexing getTechnicians() instead.
        mDumaiGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mClinicDetailbean != null) {
                    long user_id = mClinicDetailbean.getTechnicians().get(position).getEmployee_id();
                    if (AccountManager.getInstance().hasLogin()) {
                        TalkManager.enterMsgListUI(ClinicDetailActivity.this, TalkUtils.makeSingleTalkId(user_id, 2));
                    } else {
                        LoginActivity.startLogin(ClinicDetailActivity.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * A logged-out user goes to the login screen instead, and onLoginEnd then reloads the detail
     * rather than opening the application screen.
     */
    private void checkIsLogin() {
        if (AccountManager.getInstance().hasLogin()) {
            gotoPartnerApplyActivity();
        } else {
            LoginActivity.startLogin(this);
        }
    }

    /**
     * The account-wide member flag wins over the clinic status. A status of 0 shows the
     * pending-review row with the button INVISIBLE, keeping its space; any other value shows the
     * button unless a quota is full.
     */
    private void checkIsMember(int isMember) {
        if (AccountManager.getInstance().isMember()) {
            mTvApplyPartner.setVisibility(View.GONE);
            llWaitCheck.setVisibility(View.GONE);
        } else if (isMember == 0) {
            llWaitCheck.setVisibility(View.VISIBLE);
            mTvApplyPartner.setVisibility(View.INVISIBLE);
        } else {
            llWaitCheck.setVisibility(View.GONE);
            // Example: not a member, status 1, and member_ship_now 10 against a limit of 10, so
            // setClinicInfo set mQuotaFull and the button is GONE.
            mTvApplyPartner.setVisibility(mQuotaFull ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Looks up the views and builds the adapters from the list fields, which are still null here;
     * the grids get real data later through setData.
     */
    private void initView() {
        title = (ComTitleLayout) findViewById(R.id.comTitleId);
        mTvClinicName = (TextView) findViewById(R.id.tv_clinic_name);
        mTvPartnerNumber = (TextView) findViewById(R.id.tv_clinic_partner_member_number);
        mTvPartnerFatherNumber = (TextView) findViewById(R.id.tv_clinic_partner_member_father_number);
        mTvPartnerFatherState = (TextView) findViewById(R.id.tv_clinic_partner_member_father_state);
        mTvPartnerState = (TextView) findViewById(R.id.tv_clinic_partner_member_state);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        // Starts the page at the top.
        scrollView.smoothScrollTo(0, 0);
        mDumaiGrideView = (NoScroGridView) findViewById(R.id.hv_dumaier);
        mHeathyGrideView = (NoScroGridView) findViewById(R.id.hv_helther);


        twDoctorAdapter = new TwDoctorAdapter(this, this.privDoctors);
        technicianAdapter = new TechnicianAdapter(this, this.dumaiers);
        representativeAdapter = new RepresentativeAdapter(this, this.healthers);

        mDumaiGrideView.setAdapter(technicianAdapter);
        mHeathyGrideView.setAdapter(representativeAdapter);

        mTvDoctor = (TextView) findViewById(R.id.tv_doctor);
        mTvDumaier = (TextView) findViewById(R.id.tv_dumaier);
        mTvHealther = (TextView) findViewById(R.id.tv_healther);
        mTvApplyPartner = (Button) findViewById(R.id.tv_apply_partner);
        mTvApplyPartner.setOnClickListener(this);
        llWaitCheck = (LinearLayout) findViewById(R.id.ll_partner_clinic_check);
        emptyView = findViewById(R.id.empty_view);
        llPridocContainer = (LinearLayout) findViewById(R.id.ll_pridoc_container);
    }

    /**
     * Both branches send the same request, differing only in the first flag taken from the login
     * state.
     */
    private void initData(String clinicId) {

        if (AccountManager.getInstance().hasLogin()) {
            boolean isFlag = nKit.getClinicDetailInfo(true, clinicId, reqTag, this);
            // A true result means the request went out, so the loading state is shown; on false no
            // dialog appears and the views keep their current visibility.
            if (isFlag) {
                emptyView.setVisibility(View.VISIBLE);
                llWaitCheck.setVisibility(View.GONE);
                mTvApplyPartner.setVisibility(View.INVISIBLE);
                showProgressDialog("", "", TypeKit.NETROID);
            }
        } else {
            boolean isSuccess = nKit.getClinicDetailInfo(false, clinicId, reqTag, this);
            if (isSuccess) {
                emptyView.setVisibility(View.VISIBLE);
                llWaitCheck.setVisibility(View.GONE);
                mTvApplyPartner.setVisibility(View.INVISIBLE);
                showProgressDialog("", "", TypeKit.NETROID);
            }
        }
        // Focus is requested on the scroll view after every load, including the reload after
        // login.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        scrollView.requestFocusFromTouch();
    }

    /**
     * 滑动监听
     */
    @Override
    public void onScroll(int scrollYDistance) {
        // A negative overscroll value is clamped to 0, so the alpha never goes below 0.
        if (scrollYDistance < 0) {
            scrollYDistance = 0;
        }
        Log.i("scrollY", "---------------------------scrollY:" + scrollYDistance);
        // Alpha grows linearly over the first rlBgHeight - rlTitleHeight pixels: with a difference
        // of 200, a scroll of 50 gives 0.25, and 200 or more gives 1.
        if (scrollYDistance < (rlBgHeight - rlTitleHeight)) {
            rlMyTitle.setAlpha((float) scrollYDistance / (rlBgHeight - rlTitleHeight));
        } else {
            rlMyTitle.setAlpha(1);
        }
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case GET_CLINIC_DETAIL:
                mClinicDetailbean = (ClinicDetailBean) data.getResult();
                if (data.getCode() == 1) {
                    // Clearing the container first keeps a reload, such as the one after login,
                    // from stacking a second set of physician rows.
                    if (llPridocContainer != null) {
                        llPridocContainer.removeAllViews();
                    }
                    if (mClinicDetailbean != null) {
                        setClinicInfo(mClinicDetailbean);
                        mCheckState = mClinicDetailbean.getPartnership_status();
                        privDoctors = mClinicDetailbean.getPhysicians();
                        healthers = mClinicDetailbean.getRepresentatives();
                        dumaiers = mClinicDetailbean.getTechnicians();
                        // Each physician gets a freshly inflated row holding avatar, name,
                        // department, title, hospital and skills.
                        if (privDoctors != null && privDoctors.size() > 0) {
                            for (int i = 0; i < privDoctors.size(); i++) {
                                View v = View.inflate(this, R.layout.sky_clinic_detail_doctor_item, null);
                                ComHeaderView headerView = v.findViewById(R.id.headerview);
                                TextView name = v.findViewById(R.id.tv_doctor_name);
                                TextView department = v.findViewById(R.id.tv_doc_department);
                                TextView title = v.findViewById(R.id.tv_doc_title);
                                TextView hospital = v.findViewById(R.id.tv_doc_hospital);
                                TextView skills = v.findViewById(R.id.tv_doc_skills);
                                View line = v.findViewById(R.id.line);
                                TextView view1 = v.findViewById(R.id.tv_my_homedoc_label);

                                final ClinicDetailBean.PhysiciansEntity docBean = privDoctors.get(i);
                                if (docBean != null) {
                                    // Loads the avatar as a circle with the default user icon as
                                    // placeholder.
                                    SLYSH.nrKit.setCircleHeaderView(headerView, docBean.getSource_image_url(), R.mipmap.icon_user_headerview_def,
                                            0, R.color.head_border_green, 2, R.color.head_border_white, 1);
                                    if (!TextUtils.isEmpty(docBean.getUser_name())) {
                                        name.setText(docBean.getUser_name());
                                    }
                                    skills.setText(TextUtils.isEmpty(docBean.getSkills()) ? "擅长:暂无信息" :
                                            "擅长:" + docBean.getSkills());
                                    String departmentIdStr = docBean.getRecollection_id();
                                    // An empty or missing department id keeps -1 and shows the
                                    // placeholder text; a non-numeric string makes
                                    // Integer.parseInt throw NumberFormatException.
                                    int departmentId = -1;
                                    if (!TextUtils.isEmpty(departmentIdStr))
                                        departmentId = Integer.parseInt(departmentIdStr);
                                    if (departmentId != -1) {
                                        department.setText(CodeList.getDepartmentByIndex(departmentId));
                                    } else {
                                        department.setText("暂无科室");
                                    }
                                    // An empty title string from CodeList falls back to the
                                    // placeholder title.
                                    String title1 = CodeList.getTitlesByIndex(docBean.getDuty_id());
                                    if (!TextUtils.isEmpty(title1)) {
                                        title.setText(title1);
                                    } else {
                                        title.setText("暂无职称");
                                    }
                                    if (!TextUtils.isEmpty(docBean.getHospital())) {
                                        hospital.setText(OtherUtilities.splitHosName(docBean.getHospital()));
                                    } else {
                                        hospital.setText("暂无地址信息");
                                    }
                                    // The listener reads the final docBean captured for this row,
                                    // so each row opens the chat of its own physician.
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            long user_id = docBean.getEmployee_id();
                                            if (AccountManager.getInstance().hasLogin()) {
                                                TalkManager.enterMsgListUI(ClinicDetailActivity.this, TalkUtils.makeSingleTalkId(user_id, 3));
                                            } else {
                                                LoginActivity.startLogin(ClinicDetailActivity.this);
                                            }
                                        }
                                    });
                                }
                                // The last row hides its divider with INVISIBLE, so the row keeps
                                // its height.
                                if (i == privDoctors.size() - 1) {
                                    line.setVisibility(View.INVISIBLE);
                                } else {
                                    line.setVisibility(View.VISIBLE);
                                }
                                // The row is added even when its entry is null; it then keeps the
                                // layout defaults and has no click listener.
                                llPridocContainer.addView(v);
                            }
                        }
                        // Empty or missing lists clear the grid, so a reload that returns no staff
                        // removes the earlier entries.
                        technicianAdapter.setData(dumaiers != null ? dumaiers : new ArrayList<ClinicDetailBean.TechniciansEntity>());
                        representativeAdapter.setData(healthers != null ? healthers : new ArrayList<ClinicDetailBean.RepresentativesEntity>());

                    }
                }
                // These steps run after every GET_CLINIC_DETAIL success, even when the code is not
                // 1, so the loading cover always goes away and the button state is refreshed.
                scrollView.smoothScrollTo(0, 0);
                emptyView.setVisibility(View.GONE);
                checkIsMember(mCheckState);
                break;
        }
    }

    /**
     * Fills the header and stores the name, phone and logo that gotoPartnerApplyActivity later
     * passes to the application screen.
     */
    public void setClinicInfo(ClinicDetailBean bean) {
        clinicName = bean.getName();
        clinicPhone = bean.getPhone();
        clinicIcon = bean.getLogo_url();
        // The address is fetched here but not used.
        bean.getAddress();
        if (!TextUtils.isEmpty(clinicName)) {
            mTvClinicName.setText(clinicName + "服务团队");
            title.getMiddleText().setText(clinicName);
        }
        // Example: member_ship_now 8 with member_ship_limit 10 shows "8人" under the not-full
        // label, and 10 with a limit of 10 shows the full label and hides the button.
        mTvPartnerNumber.setText(bean.getMember_ship_now() + "人");
        mTvPartnerFatherNumber.setText(bean.getMember_create_now() + "人");
        // The flag is reset on each load, so a quota that has since freed up lets the button show
        // again.
        mQuotaFull = false;
        // Hiding the button when either quota is full is recorded in mQuotaFull, which
        // checkIsMember reads afterwards in onNetroidSuccess so the button stays hidden.
        if (bean.getMember_ship_now() >= bean.getMember_ship_limit()) {
            mTvPartnerState.setText("已满额");
            mTvPartnerNumber.setTextColor(getResources().getColor(R.color.clinic_detail_bg_color));
            mTvPartnerState.setBackgroundResource(R.drawable.bg_btn_clinic_partner_full);
            mTvApplyPartner.setVisibility(View.GONE);
            mQuotaFull = true;
        } else {
            mTvPartnerState.setText("未满额");
            mTvPartnerNumber.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTvPartnerState.setBackgroundResource(R.drawable.bg_btn_clinic_shijing);
        }
        if (bean.getMember_create_now() >= bean.getMember_create_limit()) {
            mTvPartnerFatherState.setText("已满额");
            mTvPartnerFatherNumber.setTextColor(getResources().getColor(R.color.clinic_detail_bg_color));
            mTvPartnerFatherState.setBackgroundResource(R.drawable.bg_btn_clinic_partner_full);
            mTvApplyPartner.setVisibility(View.GONE);
            mQuotaFull = true;
        } else {
            mTvPartnerFatherState.setText("未满额");
            mTvPartnerFatherNumber.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTvPartnerFatherState.setBackgroundResource(R.drawable.bg_btn_clinic_shijing);
        }
        // A null list shows a count of 0.
        mTvDoctor.setText(bean.getPhysicians() != null ? "私人医生" + bean.getPhysicians().size() + "名" : "私人医生0名");
        mTvHealther.setText(bean.getRepresentatives() != null ? "健康代表" + bean.getRepresentatives().size() + "名" : "健康代表0名");
        mTvDumaier.setText(bean.getTechnicians() != null ? "督脉正阳师" + bean.getTechnicians().size() + "名" : "督脉正阳师0名");
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
    }

    /**
     * Passes the clinic details as extras and waits for a result under APPLY_PARTNER_MEMBER.
     */
    private void gotoPartnerApplyActivity() {
        Intent intent = new Intent(this, PartnerMemberApplyActivity.class);
        intent.putExtra("clinicId", clinicId);
        intent.putExtra("clinicName", clinicName);
        intent.putExtra("clinicPhone", clinicPhone);
        intent.putExtra("clinicIcon", clinicIcon);
        startActivityForResult(intent, APPLY_PARTNER_MEMBER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case APPLY_PARTNER_MEMBER:
                // RESULT_OK switches straight to the pending-review row without reloading; any
                // other result leaves the screen as it is.
                if (resultCode == RESULT_OK) {
                    llWaitCheck.setVisibility(View.VISIBLE);
                    mTvApplyPartner.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The apply button is the only view registered with this listener.
            case R.id.tv_apply_partner://合伙人申请
                checkIsLogin();
                break;
        }
    }

    /**
     * Once login completes, the page scrolls back to the top and the detail is requested again,
     * now in its logged-in form.
     */
    @Override
    protected void onLoginEnd() {
        super.onLoginEnd();
        scrollView.smoothScrollTo(0, 0);
        initData(clinicId);
    }
}
