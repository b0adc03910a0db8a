/*
 * Static helpers that read the active network and the location providers through SLYSH.context, so
 * SLYSH.create must have run first. DaemonService calls isNetworkAvaliable on each connectivity
 * change to decide whether to reconnect.
 */
package com.zallano.clinic.android.system;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.zallano.clinic.android.utility.FileLog;

import java.util.List;

/**
 * 网络监测
 */
public class NetworkDetector {
	private static String TAG = NetworkDetector.class.getSimpleName();
	
	/**
	 * 网络是否可用
	 * @return true 可用 | false 不可用
	 */
	public static synchronized boolean isNetworkAvaliable(){
		boolean resut = true;
		ConnectivityManager connectivity = (ConnectivityManager) SLYSH.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
		// False when there is no active network or it is not both available and connected; a
		// network that is still connecting gives false.
		if(netInfo == null || !netInfo.isAvailable() || !netInfo.isConnected()){
			FileLog.log(TAG, "NetWork is unavailable");
			resut = false;
		}
		return resut;
	}
	
	/**
	 * WIFI是否保持常连（非WIFI连接时返回true）
	 */
	public static boolean isWifiAlwaysConnect(){
		boolean result = true;
		ConnectivityManager mConnectManager = (ConnectivityManager)SLYSH.context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = mConnectManager.getActiveNetworkInfo();
		// Only an active Wi-Fi network is checked; on mobile or with no network the initial true
		// is returned.
		if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
			// Reads the Wi-Fi sleep policy, defaulting to WIFI_SLEEP_POLICY_DEFAULT when unset;
			// only NEVER counts as always connected, so the plugged-in-only policy gives false.
			int value = Settings.System.getInt(SLYSH.context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
			switch(value){
				case Settings.System.WIFI_SLEEP_POLICY_NEVER:
					result = true;
					break;
				case Settings.System.WIFI_SLEEP_POLICY_DEFAULT:
				case Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
				default:
					result = false;
					break;
			}
		}
		return result;
	}
	/**
	 * 获取网络名称
	 * 
	 * @return 网络类型名称 ( 如果没网络,返回No network)
	 */
	public static String getNetworkName() {
		ConnectivityManager connectivityManager = (ConnectivityManager) SLYSH.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
		if (nwInfo == null) {
			return "No network";
		}
		// Type name of the active network, such as WIFI or MOBILE.
		return nwInfo.getTypeName();
	}
	
	/**
	 * Gps是否可用
	 * @return true 可用 | false 不可用
	 */
	public static boolean isGpsEnabled(){
		LocationManager locationManager = (LocationManager) SLYSH.context.getSystemService(Context.LOCATION_SERVICE);
		// Enabled providers of any kind count, not only GPS; a null or empty list gives false.
		List<String> accessibledProviders = locationManager.getProviders(true);
		if(accessibledProviders == null || accessibledProviders.size() <= 0){
			return false;
		}
		return true;
	}
	
	/**
	 * WIFI是否可用
	 * @return true 可用 | false 不可用
	 */
	public static boolean isWiFiEnabled(){
		ConnectivityManager connectivity = (ConnectivityManager) SLYSH.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
		// Checks only the active network type, so Wi-Fi that is switched on but not the active
		// network gives false.
		if(netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI){
			return true;
		}
		return false;
	}
	
	/**
	 * 移动连接是否可用
	 * @return true 可用 | false 不可用
	 */
	public static boolean is3GEnabled(){
		ConnectivityManager connectivity = (ConnectivityManager) SLYSH.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
		// True only when the active network is of mobile type.
		if(netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
			return true;
		}
		return false;
	}

}
