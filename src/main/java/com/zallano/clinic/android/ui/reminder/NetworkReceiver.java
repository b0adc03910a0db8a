/*
 * Relays connectivity-change broadcasts to every listener in a static list, each one receiving the
 * current network availability. DownloadService adds itself in onCreate and removes itself in
 * onDestroy.
 */
package com.zallano.clinic.android.ui.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.FileLog;

import java.util.ArrayList;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

	private final static String CHANGE_NET = "android.net.conn.CONNECTIVITY_CHANGE";
	private final static String TAG = "NetworkReceiver";
	/**
	 * Static, so it is shared by every receiver instance and by the static register methods.
	 */
	private static List<NetworkStatusListener> mListenerList = new ArrayList<NetworkStatusListener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts with any other action are ignored.
		if (CHANGE_NET.equals(action)) {
			for (NetworkStatusListener listener : mListenerList) {
				// Availability is queried once per listener, and not at all when the list is
				// empty.
				listener.onNetworkStatusChanged(isNetworkAvaliable());
			}
		}
	}

	public static void registerNetworkStatusListener(
			NetworkStatusListener listener) {
		// A duplicate registration is ignored, so each listener gets one call per broadcast.
		if (!mListenerList.contains(listener)) {
			mListenerList.add(listener);
		}
	}

	public static void unregisterNetworkStatusListener(
			NetworkStatusListener listener) {
		mListenerList.remove(listener);
	}

	/**
	 * 网络是否可用
	 */
	public synchronized static boolean isNetworkAvaliable() {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) SLYSH.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports both available and connected; any
		// other case is logged.
		if (networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.isConnected()) {
			result = true;
		} else {
			result = false;
			FileLog.log(TAG, "NetWork is unavailable");
		}
		return result;
	}

}
