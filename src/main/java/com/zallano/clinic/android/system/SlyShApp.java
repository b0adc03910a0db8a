/*
 * Runs once at process start to set up shared app state for whichever process is launching. It
 * installs the crash handler, then calls SLYSH.create with true only when the current process name
 * equals the package name, i.e. the main process. After that it starts Bugly crash reporting with
 * SLYSH.debugModel as its debug flag, logs the process name and starts LoaderService with a fixed
 * action. getCurProcessName finds the current process by matching its pid against the running
 * processes listed by ActivityManager.
 */
package com.zallano.clinic.android.system;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.Print;
import com.tencent.bugly.crashreport.CrashReport;

public class SlyShApp extends Application {

	private static final String TAG = SlyShApp.class.getSimpleName();

	@Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);

        String pkgName = context.getPackageName();
        String processName = getCurProcessName(context);
        // A null process name also takes the else branch, so an unresolved process is set up as a
        // non-main process.
        if (pkgName != null && pkgName.equals(processName)) {
            // 主进程
            SLYSH.create(context, true);
        } else {
            SLYSH.create(context, false);
        }
        // Runs after SLYSH.create because it reads SLYSH.debugModel.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", SLYSH.debugModel);
        printCurProcessName(context, "application----");
        //startServices Loader
        Intent loaderService = new Intent(context, LoaderService.class);
        loaderService.setAction("action.slysh.start");
        context.startService(loaderService);
    }

    /**
     * 获取当前进程名
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        // Reached when no running process entry carries this pid.
        return null;
    }

    public static void printCurProcessName(Context context, String fixstr) {
        String date = DateTimeUtils.getFullerTime(System.currentTimeMillis());
        String pname = getCurProcessName(context);
        // A null name is printed as the word null, e.g. "[time] {null}application----".
        Print.i(TAG, "[" + date + "] {" + (pname == null ? "null" : pname) + "}" + fixstr);
    }
}
