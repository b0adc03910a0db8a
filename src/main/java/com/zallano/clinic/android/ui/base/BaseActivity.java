/*
 * onCreate sets the status bar color, registers the login receiver and sets this screen as the
 * logout listener; onDestroy undoes both. The setContentView overloads either wrap the content
 * under a generated title bar or pass it through unchanged. Subclasses customise the screen
 * through the overridable hooks. Those hooks run inside onCreate and setContentView, so an
 * override must not rely on fields the subclass sets later.
 */
package com.zallano.clinic.android.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.ComActions;
import com.zallano.clinic.android.manager.LogoutManager;
import com.zallano.clinic.android.manager.listener.LogoutListener;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;

/**
 * 所有界面的基类
 * 1. setContentView 时在内容上方加入标题栏 ComTitleLayout（id 为 R.id.comTitleId），
 *    useComTitleLayout() 返回 false 的界面不加，需要时在自己的布局里放一个。
 * 2. 状态栏颜色取 getStateBarColor() 返回的颜色资源。
 * 3. 登录成功（action.slysh.login.ok.sync.ui）后回调 onLoginEnd()，供界面刷新用户数据。
 * 4. 登出（LogoutManager.logout）时回调 onSlyShLogout()，默认关闭界面；登出后仍可用的界面覆盖它。
 */
public abstract class BaseActivity extends FragmentActivity implements LogoutListener {

    /**
     * Set in onCreate and cleared in onDestroy. Clearing it prevents a second unregister, which
     * would throw.
     */
    private BroadcastReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs during super.onCreate, so a getStateBarColor override runs before the rest of the
        // subclass's onCreate.
        applyStateBarColor();

        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ComActions.ACTION_IN_LOGIN_OK_SYNC_UI.equals(intent.getAction())) {
                    onLoginEnd();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ComActions.ACTION_IN_LOGIN_OK_SYNC_UI);
        // The broadcast is sent by this app only, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLoginReceiver, filter);
        }
        // Paired with cancelLogoutListener in onDestroy, so a destroyed screen is not finished
        // again on logout.
        LogoutManager.getInstance().setLogoutListener(this);
    }

    @Override
    protected void onDestroy() {
        LogoutManager.getInstance().cancelLogoutListener(this);
        if (mLoginReceiver != null) {
            unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 是否在内容上方加入通用标题栏，默认加入
     */
    protected boolean useComTitleLayout() {
        return true;
    }

    /**
     * 状态栏颜色（颜色资源id），默认主题色
     */
    protected int getStateBarColor() {
        return R.color.colorPrimary;
    }

    /**
     * 登录成功后回调（主线程）
     */
    protected void onLoginEnd() {
    }

    /**
     * 登出后回调：关闭当前界面（登出的调用方随后重新打开主界面）
     */
    @Override
    public void onSlyShLogout() {
        finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        // useComTitleLayout is called on every setContentView, so an override should return the
        // same answer each time.
        if (useComTitleLayout()) {
            FrameLayout content = new FrameLayout(this);
            // Inflating into the FrameLayout with attachToRoot true resolves the layout root's own
            // layout params against that parent.
            getLayoutInflater().inflate(layoutResID, content, true);
            super.setContentView(wrapWithTitle(content));
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        // A view given without params fills the content area.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (useComTitleLayout()) {
            FrameLayout content = new FrameLayout(this);
            // Only the width and height of params carry over to the FrameLayout.
            content.addView(view, new FrameLayout.LayoutParams(params.width, params.height));
            super.setContentView(wrapWithTitle(content));
        } else {
            super.setContentView(view, params);
        }
    }

    /**
     * 标题栏在上，内容占满其余高度
     */
    private View wrapWithTitle(FrameLayout content) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ComTitleLayout title = new ComTitleLayout(this);
        // Subclasses find the bar by this id, as the appointment screens do with
        // findViewById(R.id.comTitleId).
        title.setId(R.id.comTitleId);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.com_title_height)));
        // A height of 0 with weight 1 gives the content all the height left below the title.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void applyStateBarColor() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int color = getResources().getColor(getStateBarColor());
        Window window = getWindow();
        // Without this flag the window does not draw the bar background, and the color set next
        // would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // A transparent bar lets the content draw underneath it (full screen pages).
        if (Color.alpha(color) == 0) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
