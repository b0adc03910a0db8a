package com.zallano.clinic.android.system;

import android.content.Context;
import android.os.Build;

import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.FileLog;
import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.SDCardUtil;
import com.zallano.clinic.android.utility.SystemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Process-wide handler for uncaught exceptions: the crash is logged (Print and FileLog) and its
 * report written to Constants.CRASH_PATH, then the handler that was the default before init gets
 * the exception, so the system still ends the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = CrashHandler.class.getSimpleName();

	private static CrashHandler mInstance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/**
	 * Installs this handler as the default one. A second call keeps the handler saved by the first,
	 * so the chain never points back at this handler.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Every reporting step is inside the try, so a failure in any of them still lets the
			// saved handler run.
			String report = buildReport(thread, ex);
			Print.e(TAG, report);
			FileLog.log(TAG, report);
			saveReport(report);
		} catch (Throwable t) {
			// Reporting must never hide the original crash.
		}
		// This is null when no default handler existed before init; the crash is then only
		// reported here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildReport(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("time=" + DateTimeUtils.getFullerTime(System.currentTimeMillis()));
		pw.println("thread=" + thread.getName());
		pw.println("process=" + SlyShApp.getCurProcessName(mContext));
		pw.println("version=" + (SLYSH.context != null ? SystemInfo.getVersionName() : null));
		pw.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE);
		ex.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * One file per crash, named by its time, e.g. "crash/crash-1700000000000.txt".
	 */
	private void saveReport(String report) {
		// Without external storage the report is only logged, not saved.
		if (!SDCardUtil.getExternalStorageCard()) {
			return;
		}
		File dir = new File(Constants.CRASH_PATH);
		// A directory that cannot be made means no file; Print and FileLog already have the
		// report.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".txt"));
			// UTF-8 keeps non-ASCII text in messages readable.
			out.write(report.getBytes("UTF-8"));
		} catch (Exception e) {
			Print.w(TAG, "saveReport -- write failed, info=" + e.getMessage());
		} finally {
			// Close errors are ignored; the report needs nothing more.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
