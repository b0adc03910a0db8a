/*
 * Shows a splash screen while LoaderService loads, then opens either the guide or the main screen.
 * onCreate records the start time, creates a shortcut, registers a receiver for the load-completed
 * broadcast and starts the service. The receiver calls onLoadCompleted once. That method posts a
 * delayed handler message so the splash stays up for at least MIN_SHOW_INTERVAL. The handler then
 * starts the chosen activity and finishes this one. A config flag decides between guide and main.
 */
package com.zallano.clinic.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.system.LoaderService;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseActivity;
import com.zallano.clinic.android.utility.SystemIntent;

public class WelcomeActivity extends BaseActivity {

	private static final int MSG_GUIDE = 1;
	private static final int MSG_MAIN = 2;

	/**
	 * Minimum splash time in milliseconds, counted from mStartTime.
	 */
	private final int MIN_SHOW_INTERVAL = 1000;
	
	private long mStartTime = 0;
	
	private BroadcastReceiver mReceiver = new LoaderReceiver();
	
	/**
	 * onDestroy unregisters only when this is true, since the receiver is registered only on the
	 * non-null context path.
	 */
	private boolean mReceiverRegistered = false;
	
	/**
	 * Every message, including an unknown what, ends in finish(), so the splash never stays in the
	 * back stack after navigation.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GUIDE:
				startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
				break;
			case MSG_MAIN:
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				break;
			default:
				break;
			}
			finish();
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
    	// Without the global context the loader cannot run, so the splash closes at once; the
    	// receiver is then never registered, so onDestroy skips unregistering it.
    	if (SLYSH.context == null) {
    		finish();
		} else {
	    	mStartTime = System.currentTimeMillis();
	    	SystemIntent.createShortcut(WelcomeActivity.this);
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("action.slysh.load.completed");
	        registerReceiver(mReceiver, filter);
	        mReceiverRegistered = true;
	        
	        Intent loaderIntent = new Intent(this, LoaderService.class);
	        startService(loaderIntent);
		}
    }

	@Override
	protected boolean useComTitleLayout() {
		return false;
	}

	@Override
	protected int getStateBarColor() {
		return android.R.color.transparent;
	}

	@Override
	protected void onDestroy() {
		if (mReceiverRegistered) {
			unregisterReceiver(mReceiver);
			mReceiverRegistered = false;
		}
		super.onDestroy();
	}

	private class LoaderReceiver extends BroadcastReceiver {
		/**
		 * Repeated completion broadcasts are ignored, so navigation is scheduled at most once per
		 * receiver.
		 */
		private boolean hasLoad = false;
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action.slysh.load.completed".equals(intent.getAction())) {
				if (!hasLoad) {
					hasLoad = true;
					onLoadCompleted();
				}
			}
		}
	}
	
	private synchronized void onLoadCompleted() {
		// If loading ends 300 ms after start, the delay is 1000 - 300 = 700 ms; if it ends after
		// 1500 ms, the delay is -500, which is clamped to 0 below.
		long timeDelay = MIN_SHOW_INTERVAL - (int)(System.currentTimeMillis() - mStartTime);
		// The flag defaults to false, so the guide is shown until something stores true under this
		// key.
		if (SLYSH.config.getBoolean("key.has.show.guide.pager", false)) {
			mHandler.sendEmptyMessageDelayed(MSG_MAIN, timeDelay >= 0 ? timeDelay : 0);
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_GUIDE, timeDelay >= 0 ? timeDelay : 0);
		}
	}
}
