/*
 * Hosts the main screen: a five-page ViewPager kept in step with a bottom RadioGroup, a title that
 * follows the selected page, and a circular user header that opens a left drawer. There is also a
 * right drawer that stays locked until it is opened in code. Page index 0 to 4 is the shared key:
 * the adapter builds one fragment per index, and findRadioButtonByPos and refreshMiddleTitle map
 * it to a button and a title. onPageSelected stores the index in SLYSH.config so that onResume can
 * restore it. onStart requests an upgrade check once more than 24 hours have passed since the
 * stored check time, and the error reply for that request is not shown to the user.
 */
package com.zallano.clinic.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.LogoutManager;
import com.zallano.clinic.android.manager.PersonalManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

/**
 * 主界面的根Activity
 */
public class MainNewActivity extends BaseNetActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * 侧滑菜单控件
     */
    private DrawerLayout mDrawerLayout;

    /**
     * mq掌上好院主界面左侧弹出Menu
     */
    private MainQMenuLeft mQMenuLeft;

    /**
     * 头像
     */
    private ComHeaderView rbbImage;

    /**
     * 中间标题
     */
    private TextView mMidText;

    /**
     * Page indices shared by the adapter, the radio buttons, the titles and the saved tab;
     * getCount returns POS_FIVE + 1, so adding a page means extending every switch below.
     */
    private final int POS_ONE = 0;
    private final int POS_TWO = 1;
    private final int POS_THREE = 2;
    private final int POS_FOUR = 3;
    private final int POS_FIVE = 4;

    /**
     * Request tag passed to nKit.checkUpdate to identify the upgrade request.
     */
    private final String REQ_CHECK_UPDATE = "check_update_main";

    /**
     * 标准的Viewpager
     */
    private ViewPager mVp;
    private MainFPagerAdaper mainFPagerAdaper;

    /**
     * 底部的tabbar容器
     */
    private RadioGroup mRg;

    /**
     * 上一次按返回键的时间
     */
    private long mLastClickReturnTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the application-wide SLYSH.context is not set, the activity finishes without a
        // layout, listeners or config writes; Android then skips onStart and onResume, so their
        // view access never runs.
        if (null == SLYSH.context) {
            super.finish();
        } else {

            setContentView(R.layout.main_new_container);

            resolveIntent(super.getIntent());

            // initUI must run first, because initData and addListener use the views it looks up.
            initUI();
            initData();
            addListener();

            // Resetting the stored time to 0 makes the 24-hour test in checkServerUpgrade pass on
            // the onStart that follows creation.
            SLYSH.config.put("key.last.check.upgrade.time", 0l);
        }
    }

    @Override
    protected boolean useComTitleLayout() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkServerUpgrade();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the last tab saved by onPageSelected, defaulting to the first page; an
        // out-of-range stored value is ignored by initSelectTab.
        initSelectTab(SLYSH.config.getInt("key.last.tab.tag", POS_ONE));
        refreashHeaderInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resolveIntent(intent);
    }

    private void resolveIntent(Intent intent) {
        final String action = intent.getAction();
    }

    private void initUI() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
        // The right drawer cannot be opened by a swipe; only OpenRightMenu unlocks it, and
        // onDrawerClosed locks it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);// 右侧关闭滑动
        // No dimming overlay, so the scale and translation in onDrawerSlide are the only visual
        // change to the content.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        // 左侧Menu
        mQMenuLeft = (MainQMenuLeft) getSupportFragmentManager().findFragmentById(R.id.id_left_menu);

        rbbImage = (ComHeaderView) findViewById(R.id.mnc_rbimg);
        rbbImage.getHeaderView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OpenLeftMenu();
            }
        });

        ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        mMidText = titleLayout.getMiddleText();
        mMidText.setText(R.string.app_nick_name);
        titleLayout.getReturnBtn().setVisibility(View.GONE);

        mVp = (ViewPager) findViewById(R.id.mviewpager);
        mRg = (RadioGroup) findViewById(R.id.mnc_rg);
    }

    private void initData() {

        // 延时关闭左侧Menu
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (null != mDrawerLayout) {
                    mDrawerLayout.closeDrawers();
                }
            }
        }, 50);

        // 加载内容区fragment
        mainFPagerAdaper = new MainFPagerAdaper(getSupportFragmentManager());
        // A limit of 4 keeps all five pages, the current one plus four others, alive, so switching
        // tabs does not rebuild fragments.
        mVp.setOffscreenPageLimit(4);
        mVp.setAdapter(mainFPagerAdaper);
    }

    private void addListener() {
        mDrawerLayout.setDrawerListener(drawerListener);
        mVp.setOnPageChangeListener(this);
        mRg.setOnCheckedChangeListener(this);
    }

    /**
     * Chooses one of three header states: not logged in or no stored PersonalInfo gives the
     * default image with zero border arguments, a member (is_member == 1) gets the thumbnail plus
     * a member badge, and anyone else gets the thumbnail with -1 in the badge slot.
     */
    public void refreashHeaderInfo() {

        if (!AccountManager.getInstance().hasLogin()) {
            SLYSH.nrKit.setCircleHeaderView(rbbImage, null, R.mipmap.icon_user_headerview_def, -1, 0, 0, 0, 0);
        } else {

            // The uid defaults to 0 when none is stored; the lookup result is then checked for
            // null.
            long uid = SLYSH.config.getLong("key.account.uid", 0);
            PersonalInfo personalInfo = PersonalManager.getInstance().queryPersonalInfo(uid);
            if (personalInfo != null) {

                final Account account = AccountManager.getCurrentAccount();
                if (account != null && account.is_member == 1) {
                    SLYSH.nrKit.setCircleHeaderView(rbbImage, personalInfo.getThumbnail_image_url(), R.mipmap.icon_user_headerview_def, R.mipmap.icon_member_founder, R.color.header_border_main, 2, R.color.head_border_green, 1);
                } else {
                    SLYSH.nrKit.setCircleHeaderView(rbbImage, personalInfo.getThumbnail_image_url(), R.mipmap.icon_user_headerview_def, -1, R.color.header_border_main, 2, R.color.head_border_green, 1);
                }
            } else {

                SLYSH.nrKit.setCircleHeaderView(rbbImage, null, R.mipmap.icon_user_headerview_def, -1, 0, 0, 0, 0);
            }

        }
    }

    /**
     * 检查App是否有升级
     */
    private void checkServerUpgrade() {
        long currTime = System.currentTimeMillis();
        long lastCheckServerTime = SLYSH.config.getLong("key.last.check.upgrade.time", 0);
        // The window is 1000 * 60 * 60 * 24 = 86,400,000 ms. For example, with a stored time of 0,
        // any current epoch time is larger, so the check is sent.
        if ((currTime - lastCheckServerTime) > 1000 * 60 * 60 * 24) {
            nKit.checkUpdate(REQ_CHECK_UPDATE, this);
        }
    }

    private void initSelectTab(int pos) {

        // Rejects anything outside 0..4 before touching the buttons or the pager.
        if (pos < POS_ONE || pos > POS_FIVE) {
            return;
        }

        final RadioButton rb = findRadioButtonByPos(pos);
        if (rb != null) {
            rb.setChecked(true);
        }

        refreshMiddleTitle(pos);

        // Passing false switches pages without a scroll animation.
        mVp.setCurrentItem(pos, false);
    }

    private void refreshMiddleTitle(int pos) {

        switch (pos) {
            case POS_ONE:
                mMidText.setText(R.string.main_nui_skyhos);
                break;
            case POS_TWO:
                mMidText.setText(R.string.main_nui_privatedoc);
                break;
            case POS_THREE:
                mMidText.setText(R.string.main_nui_healthrep);
                break;
            case POS_FOUR:
                // This title is a string literal; the other four come from resources.
                mMidText.setText("预约督脉正阳理疗");
                break;
            case POS_FIVE:
                mMidText.setText(R.string.main_nui_yixintalk);
                break;
            default:
                break;
        }
    }

    private RadioButton findRadioButtonByPos(int position) {
        RadioButton ret = null;

        switch (position) {
            case POS_ONE:
                ret = (RadioButton) mRg.findViewById(R.id.mnc_rbnt_one);
                break;
            case POS_TWO:
                ret = (RadioButton) mRg.findViewById(R.id.mnc_rbnt_two);
                break;
            case POS_THREE:
                ret = (RadioButton) mRg.findViewById(R.id.mnc_rbnt_three);
                break;
            case POS_FOUR:
                ret = (RadioButton) mRg.findViewById(R.id.mnc_rbnt_four);
                break;
            case POS_FIVE:
                ret = (RadioButton) mRg.findViewById(R.id.mnc_rbnt_five);
                break;
            default:
                break;
        }

        return ret;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Maps a button id to a page. The current-item guard stops a loop: onPageSelected checks a
        // button, which calls back here, and finds the pager already on that page.
        switch (checkedId) {
            case R.id.mnc_rbnt_one:
                if (mVp.getCurrentItem() != POS_ONE) {
                    mVp.setCurrentItem(POS_ONE, false);
                }
                break;
            case R.id.mnc_rbnt_two:
                if (POS_TWO != mVp.getCurrentItem()) {
                    mVp.setCurrentItem(POS_TWO, false);
                }
                break;
            case R.id.mnc_rbnt_three:
                if (POS_THREE != mVp.getCurrentItem()) {
                    mVp.setCurrentItem(POS_THREE, false);
                }
                break;
            case R.id.mnc_rbnt_four:
                if (POS_FOUR != mVp.getCurrentItem()) {
                    mVp.setCurrentItem(POS_FOUR, false);
                }
                break;
            case R.id.mnc_rbnt_five:
                if (POS_FIVE != mVp.getCurrentItem()) {
                    mVp.setCurrentItem(POS_FIVE, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the bottom bar in step when the user swipes pages; the checked button's callback
        // then finds the page already current and does nothing.
        final RadioButton rb = findRadioButtonByPos(position);
        if (rb != null) {
            rb.setChecked(true);
        }

        // Persists the index that onResume passes to initSelectTab.
        SLYSH.config.put("key.last.tab.tag", position);
        refreshMiddleTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of a back press is handled here; repeats and up events go
        // straight to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getRepeatCount() == 0) {

            // An open drawer takes the back press first, and it is consumed.
            if (CloseMenu()) {
                return true;
            } else {

                // Two-press exit: the first press records the time, shows a toast and is consumed.
                // A second press within 1000 ms skips this branch and reaches the default back
                // handling below.
                if ((System.currentTimeMillis() - mLastClickReturnTime) > 1000) {
                    mLastClickReturnTime = System.currentTimeMillis();
                    OtherUtilities.showToast("再按一次退出程序");
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /*左侧菜单操作*/
    public void OpenLeftMenu() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    // 打开右侧菜单
    public void OpenRightMenu() {
        // Unlocks the right drawer so it can also be closed by swiping; onDrawerClosed restores
        // the lock.
        mDrawerLayout.openDrawer(Gravity.RIGHT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    // 关闭菜单
    public boolean CloseMenu() {
        // Returns true only when it actually closed a drawer, which tells dispatchKeyEvent to
        // consume the back key.
        if (mDrawerLayout != null && (mDrawerLayout.isDrawerOpen(Gravity.LEFT) || mDrawerLayout.isDrawerOpen(Gravity.RIGHT))) {
            mDrawerLayout.closeDrawers();
            return true;
        } else {
            return false;
        }
    }

    /*DrawerLayout菜单调拨过程效果控制监听*/
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerStateChanged(int newState) {
            return;
        }

        @Override
        public void onDrawerSlide(View drawerView, float progress) {

            // By DrawerLayout convention child 0 is the main content, which is transformed while
            // the drawer is the view that moves.
            View mContent = mDrawerLayout.getChildAt(0);
            View mMenu = drawerView;

            // scale runs from 1 (closed) to 0 (open), so rightScale runs from 1 down to 0.8. For
            // example, at progress 0.5, scale = 0.5 and rightScale = 0.9.
            float scale = 1-progress;
            // C=(1-0.8)x +0.8 C 属于[1,0.8] ;
            float rightScale = 0.8f + scale * (1 - 0.8f);

            // Left and right drawers are told apart by the drawer view's tag; any tag other than
            // "LEFT" takes the right-side branch.
            if (drawerView.getTag().equals("LEFT")) {

                // The menu grows from 0.7 to 1 and its alpha rises from 0.6 to 1. At progress 0.5
                // that gives 0.85 and 0.8, and the content shifts right by half the menu width.
                float leftScale = 1 - 0.3f * scale;

                ViewHelper.setScaleX(mMenu, leftScale);
                ViewHelper.setScaleY(mMenu, leftScale);
                ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                // Pivoting on the left edge at mid-height makes the content shrink toward the menu
                // side as it slides right.
                ViewHelper.setPivotX(mContent, 0);
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);

            } else {

                // The mirror case: the content moves left by the menu width times progress and
                // shrinks about its right edge.
                ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * progress);
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);

            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            return;

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);// 右侧关闭滑动
        }
    };

    /**
     * Main页面的ViewPager
     */
    public class MainFPagerAdaper extends android.support.v4.app.FragmentPagerAdapter {

        public MainFPagerAdaper(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is held by the
         * manager yet, so each page's fragment is normally created once.
         */
        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment retFragment = null;

            switch (position) {
                case POS_ONE:
                    retFragment = new MainNewFragKlinic();
                    break;
                case POS_TWO:
                    retFragment = new MainNewFragPrivateDoc();
                    break;
                case POS_THREE:
                    retFragment = new MainNewFragHealthRep();
                    break;
                case POS_FOUR:
                    retFragment = new MainNewFragClinicAppoint();
                    break;
                case POS_FIVE:
                    retFragment = new MainNewFragTalk();
                    break;
                default:
                    break;
            }
            return retFragment;
        }

        @Override
        public int getCount() {
            return (POS_FIVE + 1);
        }
    }


    @Override
    protected void processResponseErrorCode(final HttpApi.AType aType, final int errorCode, final String errorMsg) {
        // Upgrade-check errors are swallowed silently; every other request type gets the base
        // class's error handling.
        if( aType == HttpApi.AType.CHECK_UPGROUND ){
            // 不用提示
        }else { super.processResponseErrorCode(aType, errorCode, errorMsg);}
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, final ResultBean<?> data, final String requestTag) {
        // Success replies, including CHECK_UPGROUND, take no action here.
        switch (apiType) {
            case CHECK_UPGROUND:
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetroidErrorListener(int errorCode, String errorMsg, String requestTag) {
        super.onNetroidErrorListener(errorCode, errorMsg, requestTag);
    }

    @Override
    public void onHttpSuccess(final HttpApi.AType aType, final ResultBean<?> bodyBean, final Object customArgs) {

    }

    private void mmlogin(){
        // Starts the login-dependent client service only when an account is already logged in.
        AccountManager ac = AccountManager.getInstance();

        // 检查是否已经登录
        if(ac.hasLogin()){
            ac.initClientServiceOnLoginState();
        }
    }

    /*
    * 退出登录并重新打开主界面
    * */
    private void mmlogout(){
        // Logs out first, then starts a new MainNewActivity, so the header and tabs are rebuilt
        // for the logged-out state.
        LogoutManager.getInstance().logout();
        startActivity(new Intent(MainNewActivity.this, MainNewActivity.class));
    }
}
