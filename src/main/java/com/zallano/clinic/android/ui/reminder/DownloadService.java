/*
 * Downloads an upgrade APK in the background, shows its progress in an ongoing notification and
 * through the binding activity's callback, and hands the file to the package installer when it
 * finishes. onCreate builds the binder and registers for network changes, and onStartCommand
 * passes mHandler to UpgradeManager.bindUiHandler. The client calls DownloadBinder.addCallback and
 * then start, which builds the notification and requests the file. mHandler receives Progress
 * messages (arg1 2) and Result messages. A failed request or lost connectivity clears
 * UpgradeManager's endTime, removes the notification, reports -1 to the callback and stops the
 * service.
 */
package com.zallano.clinic.android.ui.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.manager.UpgradeManager;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.Print;

import java.io.File;
import java.util.Arrays;

public class DownloadService extends Service implements NetworkStatusListener {

	private static final String TAG = "DownloadService";

	private Handler mHandler;
	/**
	 * Request tag given to downAPK and to cancelSynRequest; both calls must use the same string to
	 * reach the same request.
	 */
	private final String REQ_DOWNLOAD_APK = "donwloadapk";
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private static final int NOTIFY_ID = 0;
	private int progress;
	/**
	 * Set through DownloadBinder.addCallback and null until a client has bound.
	 */
	private UpdateAPKActivity.ICallbackResult callback;
	private boolean canceled;
	/**
	 * Last percentage pushed to the notification and callback; it throttles updates and is reset
	 * to 0 after completion.
	 */
	private int oldRate;

	private DownloadBinder binder;
	private boolean serviceIsDestroy = false;
	/**
	 * Read once when the instance is constructed, so a later reassignment of UpgradeManager's
	 * apkUrl does not reach this instance.
	 */
	private String apkUrl = UpgradeManager.getInstances().apkUrl;

	public DownloadService() {
		// The no-argument Handler binds to the looper of the constructing thread, so handleMessage
		// runs on that thread.
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// arg1 == 2 marks a progress update, anything else is a request result
				if (2 == msg.arg1) {
					Progress p = (Progress) msg.obj;
					updateDownloadProcess(p);
				} else {
					Result result = (Result) msg.obj;
					// Only DOWNLOAD_APK_NOR results are acted on; results for any other api type
					// are ignored.
					switch (result.req.api.atype) {
					case DOWNLOAD_APK_NOR:
						downloadErrorDialog(msg.arg1);
						break;
					default:
						break;
					}
				}
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("是否执行了 onBind");
		// Created in onCreate, which the system runs before onBind.
		return binder;
	}

	public class DownloadBinder extends Binder {

		public void start() {
			progress = 0;
			setUpNotification();
			startDownload();
		}

		/**
		 * Only marks the download canceled and clears endTime; UpdateAPKActivity follows it with
		 * cancelNotification, and its onDestroy stops the service when isCanceled is true.
		 */
		public void cancel() {
			UpgradeManager.getInstances().endTime = 0;
			canceled = true;
		}

		public int getProgress() {
			return progress;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public boolean serviceIsDestroy() {
			return serviceIsDestroy;
		}

		/**
		 * Cancels the tagged request, clears endTime and removes the progress notification.
		 */
		public void cancelNotification() {
			SLYSH.htKit.cancelSynRequest(REQ_DOWNLOAD_APK);
			UpgradeManager.getInstances().endTime = 0;
			mNotificationManager.cancel(NOTIFY_ID);
		}

		public void addCallback(UpdateAPKActivity.ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

	}

	/**
	 * Resets endTime, removes the notification if one was built, reports -1 so the activity
	 * closes, then stops the service.
	 */
	private void downloadErrorDialog(int opcode) {
		UpgradeManager.getInstances().endTime = 0;
		if (mNotification != null) {
			mNotificationManager.cancel(NOTIFY_ID);
		}
		if (callback != null) {
			callback.OnBackResult(-1);
		}
		stopSelf();
	}

	private void updateDownloadProcess(Progress progress) {
		try {
			// The fractional part is dropped, so 99.9 counts as 99 and stays below the completion
			// threshold.
			int rate = (int) progress.value;
			if (rate < 100) {
				if (mNotification == null) {
					stopSelf();
				} else {
					RemoteViews contentview = mNotification.contentView;
					// Refreshes only when the rate rises by at least two points: with oldRate 10,
					// a rate of 11 is skipped and 12 is shown and stored.
					if (rate > oldRate + 1) {
						oldRate = rate;
						if (contentview != null) {
							contentview.setTextViewText(R.id.tv_progress,
									rate + "%");
							contentview.setProgressBar(R.id.progressbar, 100,
									rate, false);
						}
						callback.OnBackResult(rate);
						mNotificationManager.notify(NOTIFY_ID, mNotification);
						Print.d(TAG, "progress>>>" + rate);
					}
				}
			} else {
				// At 100 or more: remove the notification, offer the install, reset oldRate and
				// endTime, drop the content view, mark the service finished and stop it.
				System.out.println("下载完毕!!!!!!!!!!!");
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.cancel(NOTIFY_ID);
				// requesterId is passed as urlString, and installApk only continues if it contains
				// "apk".
				installApk(progress.requesterId);
				oldRate = 0;
				UpgradeManager.getInstances().endTime = 0;
				mNotification.contentView = null;
				serviceIsDestroy = true;
				stopSelf();
			}
		} catch (Exception e) {
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Print.d(TAG, "onStartCommand");
		UpgradeManager.getInstances().bindUiHandler(mHandler);
		// A callback left from an earlier binding gets oldRate at once, so a reopened activity
		// shows the last reported percentage.
		if (callback != null) {
			callback.OnBackResult(oldRate);
		}
		return super.onStartCommand(intent, flags, startId);
	};

	@Override
	public void onDestroy() {
		UpgradeManager.getInstances().endTime = 0;
		// Matches the registration in onCreate; without it NetworkReceiver's static list would
		// keep calling this stopped service.
		NetworkReceiver.unregisterNetworkStatusListener(this);
		super.onDestroy();
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	};

	public void onRebind(Intent intent) {
		super.onRebind(intent);
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder();
		Print.d(TAG, "onCreate");
		NetworkReceiver.registerNetworkStatusListener(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void startDownload() {
		// Cleared on every start, so after a cancel a new start reports isCanceled as false.
		canceled = false;
		downloadApk();
	}

	private void setUpNotification() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews view_custom = new RemoteViews(getPackageName(),
				R.layout.update_download_notification_layout);
		view_custom.setImageViewResource(R.id.image, R.mipmap.icon);
		view_custom.setTextViewText(R.id.name, "空中诊所.apk  正在下载...");
		// Max is 0 at first; the first progress update sets it to 100.
		view_custom.setProgressBar(R.id.progressbar, 0, 0, false);

		// The notification is ongoing, so it stays visible for the whole download until this code
		// cancels it.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		// 通过bulid.set..()方法赋属性
		mBuilder.setContent(view_custom)
				.setContentIntent(
						PendingIntent.getActivity(this, 0, new Intent(),
								Notification.FLAG_AUTO_CANCEL))
				.setOngoing(true).setSmallIcon(R.mipmap.icon);
		mNotification = mBuilder.build();

		// Kept on the notification so updateDownloadProcess can reach and change this same
		// RemoteViews through mNotification.contentView.
		mNotification.contentView = view_custom;

		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	/**
	 * 后台下载
	 */
	private void downloadApk() {
		// No request is made unless the URL is non-empty and contains "apk".
		if (!TextUtils.isEmpty(apkUrl) && apkUrl.contains("apk")) {
			// Saves to Constants.UPGRADE_APK_PATH, the same path installApk reads.
			SLYSH.htKit.downAPK(apkUrl, Constants.UPGRADE_APK_PATH,
					REQ_DOWNLOAD_APK);
		}
	}

	/**
	 * 安装软件
	 */
	private void installApk(String urlString) {
		Print.d(TAG, "install>>>>" + urlString);
		File apkFile = new File(Constants.UPGRADE_APK_PATH);
		// The installer opens only if the archive passes the signature check; either way the
		// callback then gets 100 and the activity closes.
		if (urlString.contains("apk") && isSignedAsThisApp(apkFile)) {
			Intent upgrade = new Intent(Intent.ACTION_VIEW);

			upgrade.setDataAndType(
					Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			// Needed when starting an activity from a context that is not an Activity.
			upgrade.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SLYSH.context.startActivity(upgrade);
		}
		callback.OnBackResult(100);
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures, declares another package
	 * name, or this package cannot be found.
	 */
	private boolean isSignedAsThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same length and the same order of signatures.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onNetworkStatusChanged(boolean isAvaliable) {
		// Only loss of connectivity acts; a network coming back is ignored.
		if (!isAvaliable) {
			UpgradeManager.getInstances().endTime = 0;
			SLYSH.htKit.cancelSynRequest(REQ_DOWNLOAD_APK);
			try {
				if (mNotification != null) {
					mNotificationManager.cancel(NOTIFY_ID);
				}
				if (callback != null) {
					callback.OnBackResult(-1);
				}
			} catch (Exception e) {
			}
			stopSelf();
		}
	}
}
