// Stand-in for the Bugly crash-report SDK: the served aar sends reports to an outside address, which no run
// may reach. It keeps the app's one call and logs the crashes it is told of, on this machine only.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	private static final String TAG = "CrashReport";

	/** Records that crash reporting was set up for this app id; nothing leaves the device. */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		// Only logs, unlike Bugly, which also captures crashes.
		Log.i(TAG, "crash reporting on this device only (app id " + appId + ", debug " + isDebug + ")");
	}
}
