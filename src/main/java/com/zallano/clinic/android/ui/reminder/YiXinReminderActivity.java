/*
 * Shows a prompt chosen by the action of the intent that launched it: a public notice, an account
 * ban, a kicked-user toast with logout, an optional or forced upgrade, or a confirmation before a
 * phone call. startReminder starts it through the static SLYSH.context, onCreate picks one show
 * method from the action, and the dialog buttons or cancel listeners finish the activity. The two
 * upgrade prompts share the fileSize field and the apkUrl and endTime fields of the UpgradeManager
 * singleton; endTime keeps the update screen from opening again within five minutes.
 */
package com.zallano.clinic.android.ui.reminder;

import static com.zallano.clinic.android.ui.reminder.YiXinReminderBroadcast.*;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.LogoutManager;
import com.zallano.clinic.android.manager.UpgradeManager;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.widget.CustomDialog;
import com.zallano.clinic.android.ui.widget.CustomDialog.Builder;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.SystemIntent;

public class YiXinReminderActivity extends Activity {
	/**
	 * Builds an implicit intent from the action alone, so this activity must be reachable by that
	 * action; FLAG_ACTIVITY_NEW_TASK lets the start work from any Context, including one that is
	 * not an activity.
	 */
	public static void startReminder(String action){
		Intent intent = new Intent(action);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SLYSH.context.startActivity(intent);
	}
	
	private static final String TAG = YiXinReminderActivity.class
			.getSimpleName();
	/**
	 * Assigned in onCreate and used by the listeners to finish this activity; the shared listeners
	 * check it for null first.
	 */
	private Activity self = null;
	private CustomDialog updialog;
	private String url;
	/**
	 * Download size read from the upgrade intent, 1 when the extra is absent, and forwarded to
	 * UpdateAPKActivity as the fileSize extra.
	 */
	private long fileSize;
	/**
	 * Shared action for buttons that only need to end this activity.
	 */
	private DialogInterface.OnClickListener mCloseListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (self != null) {
				self.finish();
			}
		}
	};
	/**
	 * Runs when a dialog is cancelled, for example with the back key, and dismisses it before
	 * finishing.
	 */
	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (self != null) {
				dialog.dismiss();
				self.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is added to the window, otherwise the framework rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		self = this;
		Intent intent = getIntent();
		String action = intent.getAction();
		Print.d(TAG, "onCreate -- action=" + action);
		try {
			// Each branch compares with constants from YiXinReminderBroadcast; an action that
			// matches none of them, including the MMS forward key, shows nothing.
			if (action.equals(ACTION_YIXIN_REMIND_PUBLIC_NOTICE)) {

				showPublicNoticeDialog();

			} else if (action.equals(ACTION_YIXIN_REMIND_BANNED_USER)) {

				showBannedUserDialog();

			} else if (action.equals(ACTION_YIXIN_REMIND_KICKED_USER)) {

				showKickedUserDialog(self);

			} else if (action.equals(ACTION_YIXIN_REMIND_UPGRADE)) {

				showUpgradeDialog();

			} else if (action.equals(ACTION_YIXIN_REMIND_FORCE_UPGRADE)) {

				showForceUpgradeDialog();

			} else if (action.equals(ACTION_YIXIN_REMIND_SYSTEM_CALL)) {

				showSystemCallDialog();

			} else if (action.equals(KEY_YIXIN_REMIND_MMS_FORWARD)) {
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (updialog != null) {
			if (updialog.isShowing())
				updialog.dismiss();
		}
	}

	/**
	 * An empty notice, or one with nothing after its first colon, returns without a dialog and
	 * without finishing the activity.
	 */
	private void showPublicNoticeDialog() {
		Intent intent = getIntent();
		String notice = intent.getStringExtra(KEY_NOTICE_TEXT);
		if (TextUtils.isEmpty(notice)) {
			return;
		}
		// Text before the first colon becomes the title: for a notice "Closure:Tonight<br>Back
		// soon" the title is "Closure". With no colon, indexOf gives -1, Math.max clamps it to 0,
		// the title is empty and the default title string is used.
		String title = notice.substring(0, Math.max(notice.indexOf(":"), 0));
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.str_publicnotice_title);
		}
		// For the example the content is "Tonight\r\nBack soon"; with no colon, indexOf + 1 is 0
		// and the whole notice becomes the content.
		String content = notice.substring(notice.indexOf(":") + 1).replace(
				"<br>", "\r\n");
		if (TextUtils.isEmpty(content)) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton(R.string.str_bnt_close, mCloseListener);
		builder.create().show();
	}

	/**
	 * Reports the ban to LogoutManager before the dialog appears; both the close button and a
	 * cancel finish the activity, then call logout.
	 */
	private void showBannedUserDialog() {
		// 通知LogoutManager进行客户拉黑的处理
		LogoutManager.getInstance().kickedOrForbid();
		// The resource string takes a contact address as its format argument and is parsed as HTML
		// so any markup in it renders.
		Spanned msgContent = Html.fromHtml(getString(
				R.string.str_forbiden_content, "service@mail.example"));
		Builder builder = new CustomDialog.Builder(this)
				.setTitle(R.string.str_forbiden_title)
				.setMessage(msgContent)
				.setPositiveButton(R.string.str_bnt_close,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								self.finish();
								LogoutManager.getInstance().logout();
							}
						})
				.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						self.finish();
						LogoutManager.getInstance().logout();
					}
				});
		builder.create().show();
	}

	/**
	 * Shows a long toast rather than a dialog, logs out, then opens MainActivity; this method does
	 * not finish the activity.
	 */
	private void showKickedUserDialog(Context context) {
		String info = context.getResources().getString(R.string.str_offline_content);
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
		LogoutManager.getInstance().logout();
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
	}

	private void showSystemCallDialog() {
		Intent intent = getIntent();
		// Final so the positive-button listener can pass it to the dialer later; the cancel button
		// or a cancel only finishes.
		final String e164 = intent.getStringExtra(KEY_MOBILE_NUMBER);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.str_gsm_call_title);
		builder.setMessage(R.string.str_gsm_call_content);
		builder.setPositiveButton(R.string.str_gsm_call_bnt_continue,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SystemIntent.dailGSM(self, e164);
						self.finish();
					}
				});
		builder.setNegativeButton(R.string.str_bnt_cancel,
				mCloseListener);
		builder.setOnCancelListener(mCancelListener);
		builder.create().show();
	}

	/**
	 * Reads version, description, size and download URL from the intent, sets the URL on the
	 * UpgradeManager singleton, and builds a custom body with an optional version row above the
	 * description.
	 */
	private void showUpgradeDialog() {
		Intent intent = getIntent();
		String newVer = intent.getStringExtra(KEY_UPGRADE_NEW_VER);
		String desc = intent.getStringExtra(KEY_UPGRADE_DESC);
		if (desc != null) {
			// The text view shows plain text, so <br> markers become CR LF line breaks.
			desc = desc.replace("<br>", "\r\n");
		}
		fileSize = intent.getLongExtra(KEY_UPGRADE_FILESIZE, 1);
		String url = intent.getStringExtra(KEY_UPGRADE_URL);
		UpgradeManager.getInstances().apkUrl = url;
		if (TextUtils.isEmpty(desc)) {
			desc = getString(R.string.setting_update_content);
		}
		// Stays 1.0 if the metrics lookup fails, giving 10 px padding; at density 2.0 the padding
		// is 20 px.
		float density = 1.0f;
		try {
			density = getResources().getDisplayMetrics().density;
		} catch (Exception e) {
		}

		int padding = (int) (10 * density);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.color.white);

		if (!TextUtils.isEmpty(newVer)) {
			RelativeLayout verInfoLayout = new RelativeLayout(this);
			verInfoLayout.setBackgroundColor(Color.rgb(255, 255, 255));
			String newVerInfo = getString(R.string.setting_update_new_ver_prefix);
			newVerInfo += newVer;
			SpannableString mss = new SpannableString(newVerInfo);
			// The first four characters, the prefix label, are grey and the rest, the version,
			// orange; the combined text must be at least four characters or a span ending at 4 is
			// out of range. A four-character prefix with "3.2.0" gives grey 0–4 and orange 4–9.
			mss.setSpan(new ForegroundColorSpan(Color.rgb(66, 66, 66)), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
			// Skips the orange span when nothing follows the first four characters.
			if (newVerInfo.length() > 4) {
				mss.setSpan(new ForegroundColorSpan(Color.rgb(224, 150, 41)),
						4, newVerInfo.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
			}
			RelativeLayout.LayoutParams rlLeft = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			TextView tvNewVer = new TextView(this);
			tvNewVer.setText(mss);
			tvNewVer.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			tvNewVer.setPadding(padding, 0, padding, padding);
			verInfoLayout.addView(tvNewVer, rlLeft);
			linearLayout.addView(verInfoLayout);

			// A 1 px grey divider between the version row and the description.
			View line = new View(this);
			line.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(Color.rgb(210, 210, 210));
			linearLayout.addView(line);
		}
		TextView tvMsg = new TextView(this);
		tvMsg.setText(desc);
		tvMsg.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		tvMsg.setTextColor(Color.rgb(66, 66, 66));
		tvMsg.setPadding(padding, padding, padding, 0);
		tvMsg.setBackgroundColor(Color.rgb(255, 255, 255));
		linearLayout.addView(tvMsg);

		Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.setting_update_low_tip);
		// Puts the layout in place of a plain message.
		builder.addSubView(linearLayout);
		builder.setPositiveButton(R.string.setting_update_now,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 五分钟内不重复启动升级
						long startTime = System.currentTimeMillis();
						// The window is 5*60*1000 = 300000 ms after endTime: a tap at endTime +
						// 120000 only shows the in-progress toast. An endTime of 0, as set by
						// cancel, lets the tap through, and an accepted tap records its own time.
						if(startTime<(UpgradeManager.getInstances().endTime+5*60*1000)){
							OtherUtilities.showToast("正在升级中...");
						}else {
							UpgradeManager.getInstances().endTime = startTime;
							// isForce false marks this path as the optional upgrade for
							// UpdateAPKActivity.
							startActivity(new Intent(YiXinReminderActivity.this, UpdateAPKActivity.class)
									.putExtra("isForce", false)
									.putExtra("fileSize", fileSize));
							finish();
						}
					}
				});
		builder.setNegativeButton(R.string.str_bnt_cancel,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the five-minute gate so a later prompt can start the update at
						// once.
						UpgradeManager.getInstances().endTime = 0;
						self.finish();
					}
				});
		// Back-key cancel only finishes and leaves endTime as it is.
		builder.setOnCancelListener(mCancelListener);
		builder.create().show();
	}

	/**
	 * Same body and five-minute gate as the optional upgrade, but it cannot be dismissed:
	 * accepting passes isForce true, and declining finishes and sends the user to the home screen.
	 */
	private void showForceUpgradeDialog() {
		Intent intent = getIntent();
		String newVer = intent.getStringExtra(KEY_UPGRADE_NEW_VER);
		String desc = intent.getStringExtra(KEY_UPGRADE_DESC);
		if (desc != null) {
			desc = desc.replace("<br>", "\r\n");
		}
		fileSize = intent.getLongExtra(KEY_UPGRADE_FILESIZE, 1);
		// Kept in the url field as well as on UpgradeManager.
		url = intent.getStringExtra(KEY_UPGRADE_URL);
		UpgradeManager.getInstances().apkUrl = url;
		if (TextUtils.isEmpty(desc)) {
			desc = getString(R.string.setting_update_content);
		}
		float density = 1.0f;
		try {
			density = getResources().getDisplayMetrics().density;
		} catch (Exception e) {
		}
		int padding = (int) (10 * density);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.color.white);

		if (!TextUtils.isEmpty(newVer)) {
			RelativeLayout verInfoLayout = new RelativeLayout(this);
			verInfoLayout.setBackgroundColor(Color.rgb(255, 255, 255));
			String newVerInfo = getString(R.string.setting_update_new_ver_prefix);
			newVerInfo += newVer;
			SpannableString mss = new SpannableString(newVerInfo);
			mss.setSpan(new ForegroundColorSpan(Color.rgb(66, 66, 66)), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
			if (newVerInfo.length() > 4) {
				mss.setSpan(new ForegroundColorSpan(Color.rgb(224, 150, 41)),
						4, newVerInfo.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
			}
			RelativeLayout.LayoutParams rlLeft = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			TextView tvNewVer = new TextView(this);
			tvNewVer.setText(mss);
			tvNewVer.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			tvNewVer.setPadding(padding, 0, padding, padding);
			verInfoLayout.addView(tvNewVer, rlLeft);
			linearLayout.addView(verInfoLayout);

			View line = new View(this);
			line.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(Color.rgb(210, 210, 210));
			linearLayout.addView(line);
		}
		TextView tvMsg = new TextView(this);
		tvMsg.setText(desc);
		tvMsg.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		tvMsg.setTextColor(Color.rgb(66, 66, 66));
		tvMsg.setPadding(padding, padding, padding, 0);
		tvMsg.setBackgroundColor(Color.rgb(255, 255, 255));
		linearLayout.addView(tvMsg);

		Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.setting_update_low_tip);
		builder.addSubView(linearLayout);
		builder.setPositiveButton(R.string.setting_update_now,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 五分钟内不重复启动升级
						long startTime = System.currentTimeMillis();
						if(startTime<(UpgradeManager.getInstances().endTime+5*60*1000)){
							OtherUtilities.showToast("正在升级中...");
						}else {
							UpgradeManager.getInstances().endTime = startTime;
							startActivity(new Intent(YiXinReminderActivity.this, UpdateAPKActivity.class)
									.putExtra("isForce", true)
									.putExtra("fileSize", fileSize));
							// Dismisses the dialog before finishing.
							dialog.dismiss();
							finish();
						}
					}
				});
		builder.setNegativeButton(R.string.str_bnt_cancel,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpgradeManager.getInstances().endTime = 0;
						self.finish();
						// Runs after finish, so declining leaves the app for the home screen.
						SystemIntent.backToDesktop(SLYSH.context);
					}
				});
		// With cancel disabled and no cancel listener, only the two buttons close this dialog.
		builder.setCancelable(false);
		builder.create(false).show();
	}

}
