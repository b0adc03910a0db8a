/*
 * Shows the progress of the upgrade download that DownloadService carries out. onResume starts and
 * binds the service; once connected, the activity registers its callback and calls start, and the
 * callback then updates the bar and texts and closes the screen on 100 or -1. The isForce extra
 * hides the background button, sends the user home on cancel or on -1, and makes the home and
 * recents keys close the screen.
 */
package com.zallano.clinic.android.ui.reminder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.UpgradeManager;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.SystemIntent;

public class UpdateAPKActivity extends Activity implements View.OnClickListener {

	private Button backstage_btn, cancel_btn;
	private ImageView ivMidLine;
	private boolean isForce;
	/**
	 * True until the first onStop, so only resumes before that start and bind the service.
	 */
	private boolean isDestroy = true;
	/**
	 * Lets onDestroy unbind only while a connection is held.
	 */
	private boolean isBinded;
	private DownloadService.DownloadBinder binder;

	// 后台服务通用回调接口
	public interface ICallbackResult {
		void OnBackResult(int progress);
	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds because DownloadService's onBind returns its DownloadBinder.
			binder = (DownloadService.DownloadBinder) service;
			isBinded = true;
			binder.addCallback(callback);
			// Runs on every connection, and each start resets progress and requests the file
			// again.
			binder.start();
		}
	};
	private ProgressBar prg;
	private TextView pg_tv;
	private TextView fileSize_tv;
	/**
	 * Read from the long extra, cut to int and stored as float; 0 when the extra is absent.
	 */
	protected float fileSize;
	HomeKeyEventBroadCastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_apk_activity);
		getData4Intent();
		initView();
		addListener();
		if (isForce) {
			backstage_btn.setVisibility(View.GONE);
			ivMidLine.setVisibility(View.GONE);
			cancel_btn.setBackgroundResource(R.drawable.bgcustomdialog_btn_mid);
		}
		
		receiver = new HomeKeyEventBroadCastReceiver();
		// The system sends this action when the home or recents key is pressed; onDestroy
		// unregisters the receiver.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
	}

	@Override
  	protected void onResume() {
		super.onResume();
		if (isDestroy) {
			Intent it = new Intent(this, DownloadService.class);
			startService(it);
			// Starting before binding keeps the service running after unbind, so the download goes
			// on once the activity finishes.
			bindService(it, conn, Context.BIND_AUTO_CREATE);
		}
  		System.out.println(" notification  onresume");
  	}
	private void addListener() {
		backstage_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	private void initView() {
		backstage_btn = (Button) findViewById(R.id.backstage_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		ivMidLine = (ImageView) findViewById(R.id.bottombtnline_mid);
		prg = (ProgressBar) findViewById(R.id.uplaod_pb);
		pg_tv = (TextView) findViewById(R.id.pg_tv);
		fileSize_tv = (TextView) findViewById(R.id.fileSize_tv);
	}

	private void getData4Intent() {
		try {
			isForce = getIntent().getBooleanExtra("isForce", false);
			fileSize = (int) (getIntent().getLongExtra("fileSize", 0));
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backstage_btn:// 后台下载
			// Only closes the screen; the started service keeps downloading.
			finish();
			break;
		case R.id.cancel_btn:// 取消下载
			if (binder != null) {
				// cancel makes isCanceled true, so onDestroy then stops the service.
				binder.cancel();
				binder.cancelNotification();
			}
			finish();
			UpgradeManager.getInstances().endTime = 0;
			if (isForce) {
				SystemIntent.backToDesktop(SLYSH.context);
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isDestroy = false;
	}

	@Override
	public void onBackPressed() {
		// 拦截back键
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
		if (isBinded) {
			System.out.println(" onDestroy   unbindservice");
			unbindService(conn);
		}
		// The service is stopped only after a cancel; otherwise the download keeps running in the
		// background.
		if (binder != null && binder.isCanceled()) {
			System.out.println(" onDestroy  stopservice");
			Intent it = new Intent(this, DownloadService.class);
			stopService(it);
		}
	}

	private ICallbackResult callback = new ICallbackResult() {
		@Override
		public void OnBackResult(int progress) {
			// 100 and -1 end the screen; any other value is shown, e.g. 40 with fileSize 20 gives
			// "40%" and "8.0M/20.0M".
			if (progress == 100 || progress == -1) {
				UpdateAPKActivity.this.finish();
				if (isForce && progress == -1) { // 强制更新下返回手机桌面
					SystemIntent.backToDesktop(SLYSH.context);
				}
			} else {
				prg.setProgress(progress);
				pg_tv.setText(progress + "%");
				fileSize_tv.setText((float) (progress * fileSize / 100) + "M/"
						+ fileSize + "M");
			}
		}
	};
	
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					// In non-forced mode the home and recents keys leave the screen open.
					if (reason.equals(SYSTEM_HOME_KEY)) {
						if (isForce) {
							finish();
						}
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						if (isForce) {
							finish();
						}
					}
				}
			}
		}
	}

}
