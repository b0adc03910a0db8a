/*
 * Switches a page between three modes based on login and membership: a not-logged-in child
 * fragment, a not-member child fragment, or a member layout with the user's practitioner and
 * training plan. On each onResume, initUiForDifferentState swaps the child fragments in
 * mFrameLayout only when currState changes. For members it requests data at most once every 60
 * seconds. A GET_MY_HEALTHER response goes through setMyHealtherData, which fills the member
 * layout, stores the clinic id in SLYSH.config and keeps userId and clinicId. The click handlers
 * use those two values to open a chat or the clinic detail screen.
 */
package com.zallano.clinic.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.MyHealtherBean;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseFragment;
import com.zallano.clinic.android.ui.twhealther.MyHealtherNotLoginFragment;
import com.zallano.clinic.android.ui.twhealther.MyHealtherNotMemberFragment;
import com.zallano.clinic.android.ui.twskyclinic.ClinicDetailActivity;
import com.zallano.clinic.android.utility.TalkUtils;

/**
 * function: 督脉师话
 */
public class MainNewFragHealthRep extends BaseFragment implements View.OnClickListener {

    /**
     * The tags let each call find child fragments added earlier, so an existing one is reused or
     * removed rather than added a second time.
     */
    private static final String TAG_NO_LOGIN = "not_login_frag_tag";
    private static final String TAG_NO_MEMBER = "not_member_frag_tag";
    /**
     * Passed with every practitioner-info request.
     */
    private static final String reqId = "get_healther_info";

    private Context mContext;
    private View view;

    //申请训练计划
    private RelativeLayout rlApply;
    //咨询督脉师
    private LinearLayout llAskHealther;
    //训练计划容器
    private RelativeLayout rlTainContainer;
    //督脉师名字
    private TextView tvHealtherName;
    //诊所名字
    private TextView tvClinicName;
    //督脉师头像
    private ImageView ivHealtherIcon;
    //训练题目
    private TextView tvTrainTitle;
    //训练内容
    private TextView tvTrainContent;
    //会员布局
    private LinearLayout llLoginRoot;
    //没有训练计划
    private LinearLayout llNoTrainPlan;
    //有训练计划
    private LinearLayout llHaveTrainPlan;
    //训练日期
    private TextView tvTrainDate;

    private FrameLayout mFrameLayout;

    private TextView tvTrainStateYes;
    private TextView tvTrainStateNo;
    private ImageView ivTrainStateYes;
    private ImageView ivTrainStateNo;

    /**
     * currState starts at 0, which matches none of these, so the first onResume always enters one
     * of the branches and sets up the layout.
     */
    private final int STATE_LOGOUT = 0x01;
    private final int STATE_NOT_MEMBER = 0x02;
    private final int STATE_MEMBER = 0x03;

    private int currState = 0;
    /**
     * Time in milliseconds of the last practitioner request; it is reset to 0 each time the member
     * state is entered.
     */
    private long lastReqTime = 0;
    /**
     * clinicId stays empty and userId stays 0 until the first successful response, and the click
     * handlers use whatever values are held at that moment.
     */
    private String clinicId = "";
    private int userId;

    /**
     * Made visible when a request is sent and hidden only after a response with code 1 and a
     * non-null result.
     */
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view.
        view = inflater.inflate(R.layout.main_new_f_healthrep, container, false);
        initUI(view);
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 界面请求数据
        initUiForDifferentState();
    }

    /**
     * Only looks up views; what is visible is decided later by initUiForDifferentState and
     * setMyHealtherData.
     */
    private void initUI(View view) {

        rlApply = (RelativeLayout) view.findViewById(R.id.rl_train_apply);
        llAskHealther = (LinearLayout) view.findViewById(R.id.ll_ask_healther);
        rlTainContainer = (RelativeLayout) view.findViewById(R.id.rl_train_container);

        tvHealtherName = (TextView) view.findViewById(R.id.tv_healther_name);
        tvClinicName = (TextView) view.findViewById(R.id.tv_clinic_name);
        ivHealtherIcon = (ImageView) view.findViewById(R.id.iv_healther_icon);
        tvTrainTitle = (TextView) view.findViewById(R.id.tv_train_title);
        tvTrainContent = (TextView) view.findViewById(R.id.tv_train_content);
        llLoginRoot = (LinearLayout) view.findViewById(R.id.ll_login_root);

        llNoTrainPlan = (LinearLayout) view.findViewById(R.id.ll_not_have_train_plan);
        llHaveTrainPlan = (LinearLayout) view.findViewById(R.id.ll_hava_train_plan);

        tvTrainDate = (TextView) view.findViewById(R.id.tv_train_date);

        mFrameLayout = (FrameLayout) view.findViewById(R.id.mFrameLayout);

        tvTrainStateYes = (TextView) view.findViewById(R.id.tv_train_status);
        tvTrainStateNo = (TextView) view.findViewById(R.id.tv_train_status_no);

        ivTrainStateYes = (ImageView) view.findViewById(R.id.iv_train_select);
        ivTrainStateNo = (ImageView) view.findViewById(R.id.iv_train_select_no);
        emptyView = view.findViewById(R.id.empty_view);

    }

    /**
     * All three targets share the onClick switch below.
     */
    private void setListener() {
        rlApply.setOnClickListener(this);
        llAskHealther.setOnClickListener(this);
        tvClinicName.setOnClickListener(this);
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case GET_MY_HEALTHER:
                // The result is cast before the code is checked, and the data is applied only when
                // the code is 1 and the result is not null; otherwise emptyView stays as it was.
                MyHealtherBean myHealtherBean = (MyHealtherBean) data.getResult();
                if (data.getCode() == 1 && myHealtherBean != null) {
                    //设置数据
                    setMyHealtherData(myHealtherBean);
                    emptyView.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object reqStr) {

    }

    /**
     * 根据不同状态初始化UI界面
     */
    private void initUiForDifferentState() {

        // Both fragments are looked up on every call, because earlier transactions may have added
        // or removed them.
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment noMemberFrag = fragmentManager.findFragmentByTag(TAG_NO_MEMBER);
        Fragment noLoginFrag = fragmentManager.findFragmentByTag(TAG_NO_LOGIN);

        // A logged-out user gets STATE_LOGOUT whatever their membership status.
        if (!AccountManager.getInstance().hasLogin()) {
            if (STATE_LOGOUT != currState) {
                currState = STATE_LOGOUT;

                // The member layout is hidden and the frame holding the child fragments is shown.
                llLoginRoot.setVisibility(View.GONE);
                //未登录/非会员界面
                mFrameLayout.setVisibility(View.VISIBLE);
                //不是会员
                if (noMemberFrag != null) {
                    // Removing the not-member fragment and adding the not-logged-in one are
                    // separate transactions, each committed on its own.
                    fragmentManager.beginTransaction().remove(noMemberFrag).commit();
                }
                //未登录
                if (noLoginFrag == null) {
                    // A new fragment is added only when none with this tag exists.
                    noLoginFrag = new MyHealtherNotLoginFragment();
                    fragmentManager.beginTransaction().add(R.id.mFrameLayout, noLoginFrag, TAG_NO_LOGIN).commit();
                }
            }
        } else {
            // Logged in: membership decides between the member layout and the not-member fragment.
            if (AccountManager.getInstance().isMember()) {
                if (STATE_MEMBER != currState) {
                    currState = STATE_MEMBER;
                    // Clearing lastReqTime makes the 60-second check below pass at once on
                    // entering the member state.
                    lastReqTime = 0;
                    llLoginRoot.setVisibility(View.VISIBLE);
                    //未登录/非会员界面
                    mFrameLayout.setVisibility(View.GONE);
                    //不是会员
                    if (noMemberFrag != null) {
                        fragmentManager.beginTransaction().remove(noMemberFrag).commit();
                    }
                    //未登录
                    if (noLoginFrag != null) {
                        fragmentManager.beginTransaction().remove(noLoginFrag).commit();
                    }
                }

                // Member data is refetched at most once per 60 s (60 * 1000 ms) while the member
                // state holds, even though onResume runs more often. Entering the member state
                // fetches at once. lastReqTime is updated before the call, so a failed
                // request still waits out the interval.
                if (System.currentTimeMillis() > lastReqTime + 60 * 1000) {
                    lastReqTime = System.currentTimeMillis();
                    nKit.getMyHealtherInfo(reqId, this);
                    // Stays visible until a valid response hides it in onNetroidSuccess.
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                // A logged-in non-member removes the not-logged-in fragment and shows the
                // not-member one, swapping them in the reverse order of the logged-out branch.
                if (STATE_NOT_MEMBER != currState) {
                    currState = STATE_NOT_MEMBER;

                    llLoginRoot.setVisibility(View.GONE);
                    //未登录/非会员界面
                    mFrameLayout.setVisibility(View.VISIBLE);
                    //未登录
                    if (noLoginFrag != null) {
                        fragmentManager.beginTransaction().remove(noLoginFrag).commit();
                    }
                    //不是会员
                    if (noMemberFrag == null) {
                        // Created only when the tag lookup found none, so repeated state changes
                        // do not stack copies in mFrameLayout.
                        noMemberFrag = new MyHealtherNotMemberFragment();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.mFrameLayout, noMemberFrag, TAG_NO_MEMBER);
                        transaction.commit();
                    }
                }

            }
        }

    }


    /**
     * 设置用户的督脉师数据
     *
     * @param myHealtherBean
     */
    private void setMyHealtherData(MyHealtherBean myHealtherBean) {

        //设置诊所id
        clinicId = String.valueOf(myHealtherBean.getClinic_id());
        // The clinic id is kept as a string, both in the field used by onClick and in SLYSH.config
        // under "key.sign.clinic.id".
        SLYSH.config.put("key.sign.clinic.id", clinicId);

        //得到督脉师uid
        userId = myHealtherBean.getUser_id();
        //得到诊所名字
        String clinicName = myHealtherBean.getName();
        // 得到督脉师名字
        String healtherName = myHealtherBean.getUser_name();

        // Name, clinic and month are set on every response, whichever training-plan branch
        // follows.
        tvHealtherName.setText(healtherName);
        tvClinicName.setText(clinicName);
        tvTrainDate.setText(myHealtherBean.getMonth());

        //设置头像
        nKit.setRoundImageView(ivHealtherIcon, myHealtherBean.getThumbnail_image_url(),R.mipmap.img_default_header_user);
        //没有训练计划
        if (myHealtherBean.getSupply() == 0) {
            //没有训练计
            llNoTrainPlan.setVisibility(View.VISIBLE);
            //有训练计
            llHaveTrainPlan.setVisibility(View.GONE);

            //完成布局中的文字
            tvTrainStateYes.setVisibility(View.GONE);
            //文字上的图片
            ivTrainStateYes.setVisibility(View.GONE);

            //未完成布局中的文字和图片
            tvTrainStateNo.setVisibility(View.VISIBLE);
            // When supply is 0, both click targets stay enabled; in the other branch they are
            // disabled, so onClick only opens the chat when no plan is reported.
            ivTrainStateNo.setVisibility(View.VISIBLE);

            //申请训练计可点击
            rlApply.setEnabled(true);
            //问督脉师可点击
            llAskHealther.setEnabled(true);

        } else {
            //没有训练计
            llNoTrainPlan.setVisibility(View.GONE);
            //有训练计
            llHaveTrainPlan.setVisibility(View.VISIBLE);

            //完成布局中的文字
            tvTrainStateYes.setVisibility(View.VISIBLE);
            //文字上的图片
            ivTrainStateYes.setVisibility(View.VISIBLE);

            //未完成布局中的文字和图片
            tvTrainStateNo.setVisibility(View.GONE);
            ivTrainStateNo.setVisibility(View.GONE);

            // Title and content are set only in this branch; when supply is 0 they keep earlier
            // text, but their container is hidden.
            tvTrainTitle.setText(myHealtherBean.getT_theme());
            tvTrainContent.setText(myHealtherBean.getT_content());

            //申请训练计不可点击
            rlApply.setEnabled(false);
            //问督脉师不可点击
            llAskHealther.setEnabled(false);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //申请训练计划
            case R.id.rl_train_apply:
                // Both targets open the same chat, whose id is built from userId and 2; before any
                // response userId is still 0.
                TalkManager.enterMsgListUI(mContext, TalkUtils.makeSingleTalkId(userId, 2));
                break;
            case R.id.ll_ask_healther:
                TalkManager.enterMsgListUI(mContext, TalkUtils.makeSingleTalkId(userId, 2));
                break;

            case R.id.tv_clinic_name:

                // clinicId is passed as a String extra and is still empty if no response has
                // arrived yet.
                Intent intent = new Intent(mContext, ClinicDetailActivity.class);
                intent.putExtra("clinic_id", clinicId);
                startActivity(intent);

                break;
        }
    }

}
