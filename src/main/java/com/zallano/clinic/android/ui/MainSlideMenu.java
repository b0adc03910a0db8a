/*
 * Builds a sliding menu with a left panel and a secondary right panel, both inflated from the same
 * layout, and attaches it to the activity's content. Other components open a side by broadcasting
 * one of the two action strings. The receiver only hears them between registerReceiver and
 * unregisterReceiver, so those calls should be paired, for example with the host's resume and
 * pause. The context passed in must be an Activity, because the constructor casts it in order to
 * attach the menu.
 */
package com.zallano.clinic.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zallano.clinic.android.R;

public class MainSlideMenu {
	private Context mContext = null;
	public SlidingMenu mSlideMenu = null;
	private SlideMenuReceiver mReceiver = null;
	public static final String ACTION_OPEN_LEFT_MENU = "action.open.left.slide.menu";
	public static final String ACTION_OPEN_RIGHT_MENU = "action.open.right.slide.menu";
	private int currClickedBtn = 0;
	
	public MainSlideMenu(Context context) {
		this.mContext = context;
		this.mSlideMenu = new SlidingMenu(mContext);		
		this.mSlideMenu.setMode(SlidingMenu.LEFT_RIGHT);
		this.mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		this.mSlideMenu.setShadowWidthRes(R.dimen.smenu_shadow_width);
		this.mSlideMenu.setShadowDrawable(R.drawable.smenu_shadow_left);
		this.mSlideMenu.setSecondaryShadowDrawable(R.drawable.smenu_shadow_right);
		this.mSlideMenu.setBehindOffsetRes(R.dimen.smenu_slidingmenu_offset);
		this.mSlideMenu.setFadeDegree(0.0f);
		// The cast throws ClassCastException if the context is not an Activity. After this call,
		// the menu wraps the activity's content view.
		this.mSlideMenu.attachToActivity((Activity) mContext, SlidingMenu.SLIDING_CONTENT);
		this.mSlideMenu.setMenu(R.layout.main_menu_left);
		// The right panel reuses the left layout, so both sides show the same views.
		this.mSlideMenu.setSecondaryMenu(R.layout.main_menu_left);
		this.mSlideMenu.setRightMenuOffsetRes(R.dimen.smenu_slidingmenu_right_offset);
		this.mSlideMenu.setBehindScrollScale(0.25f);
	}

	public void registerReceiver() {
		// Repeated calls do nothing while a receiver exists, so only one receiver is ever
		// registered through this object.
		if (null == mReceiver && null != mContext) {
			mReceiver = new SlideMenuReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_OPEN_LEFT_MENU);
			filter.addAction(ACTION_OPEN_RIGHT_MENU);
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	public void unregisterReceiver() {
		if (null != mReceiver && null != mContext) {
			mContext.unregisterReceiver(mReceiver);
		}
		// The field is cleared even when nothing was unregistered, so a later registerReceiver
		// builds a fresh receiver.
		mReceiver = null;
	}

	/**
	 * The receiver opens a panel only if no panel is showing and no scroll is in progress. A
	 * broadcast that arrives mid-animation is dropped, not queued.
	 */
	private class SlideMenuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(ACTION_OPEN_LEFT_MENU)) {
					if (null != mSlideMenu && false == mSlideMenu.isMenuShowing()&&!mSlideMenu.isScrolling()) {
						mSlideMenu.showMenu();
					}
				} else if (action.equals(ACTION_OPEN_RIGHT_MENU)) {
					if (null != mSlideMenu && false == mSlideMenu.isMenuShowing()&&!mSlideMenu.isScrolling()) {
						mSlideMenu.showSecondaryMenu();
					}
				}
			}
		}
	}

	

}
