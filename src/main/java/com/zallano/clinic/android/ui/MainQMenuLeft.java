/*
 * Builds the left slide menu: an account header showing name, avatar and member badge, above a
 * column of entries for recharge, orders, settings, join, activities, about and update check.
 * onResume refreshes the header from AccountManager and PersonalManager, so a login or profile
 * change shows up when the menu returns. All taps go through one onClick that switches on the view
 * id. Entries that need an account send logged-out users to login instead. After any tap, the menu
 * closes if the host is MainActivity.
 */
package com.zallano.clinic.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.PersonalManager;
import com.zallano.clinic.android.manager.UpgradeManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseFragment;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.cperson.CenterPersonAboutNSyHospitalActicity;
import com.zallano.clinic.android.ui.cperson.CenterPersonActionActivity;
import com.zallano.clinic.android.ui.cperson.CenterPersonAllOrderActivity;
import com.zallano.clinic.android.ui.cperson.CenterPersonRechargeActivity;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.setting.SettingMainActivity;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.utility.OtherUtilities;

public class MainQMenuLeft extends BaseFragment implements View.OnClickListener {
    /**
     * Tag passed to both checkUpdate and the progress dialog, tying the dialog to that request.
     */
    private static final String REQ_CHECK_UPDATE = "check_update";

    private Context     mContext;

    private ComHeaderView rbImage;
    private TextView    mTvName, mTvInfo1;
    /**
     * Header area; tapping it opens either login or the personal info screen.
     */
    private RelativeLayout rlUse;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.main_menu_left, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreashUseInfo();
    }

    private void initUI(View view) {
        rlUse = (RelativeLayout) view.findViewById(R.id.rl_person);
        rlUse.setOnClickListener(this);
        rbImage = (ComHeaderView) view.findViewById(R.id.rbimg);
        mTvName = (TextView) view.findViewById(R.id.usenm);
        mTvInfo1 = (TextView) view.findViewById(R.id.useinfoa);
        // Padding and text color are read once and applied to every entry below.
        int pad_val = (int) mContext.getResources().getDimension(R.dimen.main_menu_pad_val);
        int textcolor = mContext.getResources().getColor(R.color.ctv_white);
        LinearLayout ll;
        // Each entry reuses a layout holding bimage, btv_title and btv_desc. Lookups are made
        // inside ll, so they touch only that entry's children.
        ll = (LinearLayout) view.findViewById(R.id.btn_chongzhi);
        ll.setBackgroundResource(R.drawable.cbg_click_transparent);
        ll.setPadding(pad_val, 0, pad_val, 0);
        ((ImageView)ll.findViewById(R.id.bimage)).setImageResource(R.mipmap.main_ic_mainmenu_chz);
        ((TextView)ll.findViewById(R.id.btv_title)).setText(R.string.main_menu_myacccount);
        ((TextView)ll.findViewById(R.id.btv_title)).setTextColor(textcolor);
        // Only the recharge entry shows description text, set to 16 (sp is the TextView default
        // unit).
        TextView tvChongzhiVal = (TextView)ll.findViewById(R.id.btv_desc);
        tvChongzhiVal.setText(R.string.main_menu_chongzhi);
        tvChongzhiVal.setTextColor(getResources().getColor(R.color.ctv_white));
        tvChongzhiVal.setTextSize(16);
        ll.setOnClickListener(this);

        ll = (LinearLayout) view.findViewById(R.id.btn_yuyuedd);
        ll.setBackgroundResource(R.drawable.cbg_click_transparent);
        ll.setPadding(pad_val, 0, pad_val, 0);
        ((ImageView)ll.findViewById(R.id.bimage)).setImageResource(R.mipmap.main_ic_mainmenu_yydd);
        ((TextView)ll.findViewById(R.id.btv_title)).setText(R.string.main_menu_yuyuedingdan);
        ((TextView)ll.findViewById(R.id.btv_title)).setTextColor(textcolor);
        ((TextView)ll.findViewById(R.id.btv_desc)).setText("");
        ll.setOnClickListener(this);

        ll = (LinearLayout) view.findViewById(R.id.btn_norset);
        ll.setBackgroundResource(R.drawable.cbg_click_transparent);
        ll.setPadding(pad_val, 0, pad_val, 0);
        ((ImageView)ll.findViewById(R.id.bimage)).setImageResource(R.mipmap.main_ic_mainmenu_norset);
        ((TextView)ll.findViewById(R.id.btv_title)).setText(R.string.main_menu_norset);
        ((TextView)ll.findViewById(R.id.btv_title)).setTextColor(textcolor);
        ((TextView)ll.findViewById(R.id.btv_desc)).setText("");
        ll.setOnClickListener(this);

        ll = (LinearLayout) view.findViewById(R.id.btn_join);
        ll.setBackgroundResource(R.drawable.cbg_click_transparent);
        ll.setPadding(pad_val, 0, pad_val, 0);
        ((ImageView)ll.findViewById(R.id.bimage)).setImageResource(R.mipmap.main_ic_mainmenu_join);
        ((TextView)ll.findViewById(R.id.btv_title)).setText(R.string.main_menu_join);
        ((TextView)ll.findViewById(R.id.btv_title)).setTextColor(textcolor);
        ((TextView)ll.findViewById(R.id.btv_desc)).setText("");
        ll.setOnClickListener(this);
        
        ll = (LinearLayout) view.findViewById(R.id.btn_huodong);
        ll.setBackgroundResource(R.drawable.cbg_click_transparent);
        ll.setPadding(pad_val, 0, pad_val, 0);
        ((ImageView)ll.findViewById(R.id.bimage)).setImageResource(R.mipmap.main_ic_mainmenu_yh);
        TextView tvHuoDong = (TextView)ll.findViewById(R.id.btv_title);
        tvHuoDong.setText(R.string.main_menu_youhuodong);
        tvHuoDong.setTextColor(textcolor);
        ((TextView)ll.findViewById(R.id.btv_desc)).setText("");
        ll.setOnClickListener(this);

        ll = (LinearLayout) view.findViewById(R.id.btn_aboutclinic);
        ll.setBackgroundResource(R.drawable.cbg_click_transparent);
        ll.setPadding(pad_val, 0, pad_val, 0);
        ((ImageView)ll.findViewById(R.id.bimage)).setImageResource(R.mipmap.main_ic_mainmenu_about);
        ((TextView)ll.findViewById(R.id.btv_title)).setText(R.string.main_menu_aboutclinic);
        ((TextView)ll.findViewById(R.id.btv_title)).setTextColor(textcolor);
        ((TextView)ll.findViewById(R.id.btv_desc)).setText("");
        ll.setOnClickListener(this);

        ll = (LinearLayout) view.findViewById(R.id.btn_jianchagengxin);
        ll.setBackgroundResource(R.drawable.cbg_click_transparent);
        ll.setPadding(pad_val, 0, pad_val, 0);
        ((ImageView)ll.findViewById(R.id.bimage)).setImageResource(R.mipmap.main_ic_mainmenu_upgroud);
        ((TextView)ll.findViewById(R.id.btv_desc)).setCompoundDrawables(null, null, null, null);
        TextView tvCheckUpdate = (TextView)ll.findViewById(R.id.btv_title);
        tvCheckUpdate.setText(R.string.main_menu_checkupdate);
        tvCheckUpdate.setTextColor(textcolor);
        ((TextView)ll.findViewById(R.id.btv_desc)).setText("");
        ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jianchagengxin:
                // With no network the tap does nothing more, but control still reaches the
                // menu-closing step at the end.
                if(!OtherUtilities.isNetworkAvaliable()) {
                    break;
                }

                long startTime = System.currentTimeMillis();
                // Within five minutes (300000 ms) after UpgradeManager's endTime, a toast is shown
                // instead of a new check. Example: with endTime at 1,000,000 ms, taps before
                // 1,300,000 ms only show the toast.
                if (startTime < UpgradeManager.getInstances().endTime + 5 * 60 * 1000) {
                    OtherUtilities.showToast("正在下载");
                } else if (nKit.checkUpdate(REQ_CHECK_UPDATE, this)) {
                    showProgressDialog("", REQ_CHECK_UPDATE, TypeKit.NETROID);
                }
                break;
            case R.id.rl_person:
                // When logged out, the header, recharge, orders and settings entries all go to
                // login instead of their screen.
                if(!AccountManager.getInstance().hasLogin()) {
                    loginEntry();
                } else {
                    startActivity(new Intent(mContext, PersonalInfoActivity.class));
                }
                break;
            case R.id.btn_chongzhi:
                if(!AccountManager.getInstance().hasLogin()) {
                    loginEntry();
                } else {
                    startActivity(new Intent(mContext, CenterPersonRechargeActivity.class));
                }
                break;
            case R.id.btn_yuyuedd:
                if(!AccountManager.getInstance().hasLogin()) {
                    loginEntry();
                } else {
                    startActivity(new Intent(getActivity(), CenterPersonAllOrderActivity.class));
                }
                break;
            case R.id.btn_norset:
                if(!AccountManager.getInstance().hasLogin()) {
                    loginEntry();
                } else {
                    startActivity(new Intent(getActivity(), SettingMainActivity.class));
                }
                break;
            // Join, activities and about open without any login check. Join loads the URL from
            // HttpWebUrl in the titled web view.
            case R.id.btn_join:
                Intent intent = new Intent(getActivity(), ComWebViewActivity.class);
                intent.putExtra(ComWebViewActivity.HAS_TITLE, true);
                intent.putExtra(ComWebViewActivity.WEB_URL, HttpWebUrl.getJoinUrl());
                startActivity(intent);
                break;
           case R.id.btn_huodong:
                Intent actionIntent = new Intent(mContext, CenterPersonActionActivity.class);
                startActivity(actionIntent);
                break;
           case R.id.btn_aboutclinic:
                Intent aboutIntent = new Intent(mContext, CenterPersonAboutNSyHospitalActicity.class);
                startActivity(aboutIntent);
                break;
           default:
                break;
        }
        // Runs after every branch, including the early breaks, so any tap closes the menu when it
        // is hosted by MainActivity.
        if (mContext != null && mContext instanceof MainActivity) {
            ((MainActivity) mContext).CloseMenu();
        }
    }

    private void loginEntry() {
        LoginActivity.startLogin(mContext);
    }

    /**
     * Public and called from onResume, so it needs the views set up by onCreateView. When logged
     * out it shows the login prompt, hides the member line and uses the logged-out avatar.
     */
    public void refreashUseInfo() {
        if (!AccountManager.getInstance().hasLogin()) {
            mTvName.setText(R.string.main_menu_login_right);
            mTvInfo1.setVisibility(View.GONE);
            SLYSH.nrKit.setCircleHeaderView(rbImage, null, R.mipmap.icon_user_head_logout, -1, 0);
        } else {
            // The user id comes from config with a default of 0, and it selects which stored
            // profile to read.
            long userId =  SLYSH.config.getLong("key.account.uid", 0);
            PersonalInfo pi = PersonalManager.getInstance().queryPersonalInfo(userId);
            // Without a stored profile, the name falls back to the "not set" string and the
            // default avatar is drawn with no border color. With a profile, an empty name also
            // falls back to that string.
            if (pi != null) {
                if (!TextUtils.isEmpty(pi.name)) {
                    mTvName.setText(pi.name);
                } else {
                    mTvName.setText(R.string.str_have_no_setting);
                }
                // The border color is passed only when a profile exists.
                SLYSH.nrKit.setCircleHeaderView(rbImage, pi.getThumbnail_image_url(), R.mipmap.icon_user_headerview_def, -1, R.color.left_menu_header_broder_color);
            } else {
                mTvName.setText(R.string.str_have_no_setting);
                SLYSH.nrKit.setCircleHeaderView(rbImage, null, R.mipmap.icon_user_headerview_def, -1, 0);
            }

            Account account = AccountManager.getCurrentAccount();
            // The member line shows only when the current account exists and its is_member equals
            // 1.
            if (account != null && account.is_member == 1) {
                mTvInfo1.setVisibility(View.VISIBLE);
            } else {
                mTvInfo1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType atype, ResultBean<?> rs, Object pvalue) {
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType atype, ResultBean<?> rs, String reqsysname) {
        // Only the default case exists, so every network response is ignored here.
        switch (atype) {
            default:
                break;
        }
    }
}
