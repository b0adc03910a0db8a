/*
 * Binds one outgoing file message to a chat-row view that is reused for different messages, and
 * handles taps on that row. The constructor looks up the child views once and installs the
 * listeners. setItemContent stores the current BaseTalkMsg and redraws the row for its status, and
 * the listeners read that stored message when they fire. A tap resends the message when it failed,
 * or opens the local file in an outside viewer once it is sent, arrived or read. A long press
 * opens the context menu of the hosting MsgListActivity.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.ui.widget.HeaderPhotoImageView;
import com.zallano.clinic.android.ui.widget.ResizeTextView;
import com.zallano.clinic.android.ui.widget.SameSizeFrameLayout;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.TalkUtils;

import java.io.File;

public class MsgItemOfSendFile implements MsgItem {
	@SuppressWarnings("unused")
	private static final String TAG = MsgItemOfSendFile.class.getSimpleName();

	private ResizeTextView mNameTV;
	private HeaderPhotoImageView mHeaderPhoto;
	private TextView mCreateTime;
	private ResizeTextView mFileName;
	private ResizeTextView mFileSize;
	private ResizeTextView mFilePath;
	private TextView mSendStatus;
	/**
	 * Group flag from the latest setItemContent call; it is passed unchanged to reSendTalkMms by
	 * both resend paths.
	 */
	private boolean mIsGroup;
	private View mResendBnt;
	private SameSizeFrameLayout mShowDataLayout;
	private View mUploadLayout;
	private TextView mUploadProgress;
	private View mContentBackground;
	private Context mContext;
	private BaseTalkMsg mMsgObj;
	private View mRootView;
	private ImageView mFileIcon;
	/**
	 * Re-entry guard for openFile. It is set before the call, and every path through openFile
	 * clears it, so it is only true while a tap is being handled. setItemContent also clears it
	 * when the row is rebound.
	 */
	private boolean mHasClick = false;

	/**
	 * All listeners dereference mMsgObj, so setItemContent must run before the row can be tapped.
	 * The context must be a MsgListActivity, or the long-press cast fails.
	 */
	public MsgItemOfSendFile(final Context context, View rootView) {
		mContext = context;
		mRootView = rootView;
		mContentBackground = rootView.findViewById(R.id.layout_mms_content);
		mNameTV = (ResizeTextView) rootView.findViewById(R.id.sendername);
		mHeaderPhoto = (HeaderPhotoImageView) rootView
				.findViewById(R.id.senderphoto);
		mCreateTime = (TextView) rootView.findViewById(R.id.msgtime);
		mSendStatus = (TextView) rootView.findViewById(R.id.msgstatus);
		mResendBnt = rootView.findViewById(R.id.btn_resend);
		mFileIcon = (ImageView) rootView.findViewById(R.id.img_mmsType);
		mFileName = (ResizeTextView) rootView.findViewById(R.id.txt_fileName);
		mFileSize = (ResizeTextView) rootView.findViewById(R.id.txt_fileSize);
		mFilePath = (ResizeTextView) rootView.findViewById(R.id.txt_filePath);
		mUploadLayout = rootView.findViewById(R.id.layout_mms_content_load);
		mUploadProgress = (TextView) rootView
				.findViewById(R.id.txt_load_percent);
		mShowDataLayout = (SameSizeFrameLayout) rootView
				.findViewById(R.id.showDataLayout);
		mUploadLayout.setBackgroundResource(R.drawable.bg_mms_mask_send);
		// The context is cast to MsgListActivity on every long press, and the menu is built for
		// whichever message is bound at that moment.
		mContentBackground.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MsgListActivity talkActivity = (MsgListActivity) mContext;
				talkActivity.showContextMenu(mMsgObj);
				// Returning true consumes the long press, so no click follows the menu.
				return true;
			}

		});
		mContentBackground.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only statuses 2 to 5 react to a tap. Status 1 (sending) and any other value do
				// nothing.
				switch (mMsgObj.status) {
				// send failed: resend
				case 2:
					// The resend reads the file again from disk, so it only goes ahead when the
					// path is non-empty and the file still exists. Otherwise the user only gets a
					// toast and the button stays as it was.
					if (!TextUtils.isEmpty(mMsgObj.filePath)
							&& new File(mMsgObj.filePath).exists()) {
						// The button is hidden at once and stays hidden until the next
						// setItemContent redraws the row from the new status.
						mResendBnt.setVisibility(View.GONE);
						TalkManager.getInstance().reSendTalkMms(
								mMsgObj.msgSerialNum, mIsGroup);
					} else {
						// 资源不存在
						OtherUtilities.showToast(mContext
								.getString(R.string.resource_not_found));
					}
					break;
				// sent, arrived, read: open the file
				case 3:
				case 4:
				case 5:
					if (!mHasClick) {
						mHasClick = true;
						openFile();
					}
					break;
				default:
					break;
				}
			}
		});
		// This button is only visible for status 2, and it runs the same file-exists check as the
		// row tap before resending.
		mResendBnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(mMsgObj.filePath)
						&& new File(mMsgObj.filePath).exists()) {
					v.setVisibility(View.GONE);
					TalkManager.getInstance().reSendTalkMms(
							mMsgObj.msgSerialNum, mIsGroup);
				} else {
					// 资源不存在
					OtherUtilities.showToast(mContext
							.getString(R.string.resource_not_found));
				}
			}

		});
	}

	/**
	 * The file's extension is turned into a MIME type, and the file is handed to any app that
	 * handles ACTION_VIEW for that type. When no type can be found, the toast only tells the user
	 * where the file is stored.
	 */
	private void openFile() {
		File sdFile = new File(mMsgObj.filePath);
		if (!sdFile.exists()) {
			// 资源不存在
			OtherUtilities.showToast(mContext
					.getString(R.string.resource_not_found));
			mHasClick = false;
			return;
		}

		File file = new File(sdFile.getAbsolutePath());
		String name = file.getName();
		// For "Scan.PDF", lastIndexOf gives 4, the suffix is ".PDF", and lower-casing gives
		// ".pdf". Because the test is point > 0, a name such as ".hidden" (point 0) or a name with
		// no dot (point -1) leaves type null.
		int point = name.lastIndexOf(".");
		String type = null;
		if (point > 0) {
			type = name.substring(point, name.length());
			type = type.toLowerCase();
		}
		if (TextUtils.isEmpty(type)) {
			OtherUtilities.showToast(mContext.getString(
					R.string.mms_file_save_to, sdFile.getAbsolutePath()));
			mHasClick = false;
			return;
		}
		// The lower-cased suffix, dot included, is mapped to a MIME type. An empty result means
		// the extension is not recognised.
		type = TalkUtils.getAttachmentMime(type);
		if (TextUtils.isEmpty(type)) {
			OtherUtilities.showToast(mContext.getString(
					R.string.mms_file_save_to, sdFile.getAbsolutePath()));
			mHasClick = false;
			return;
		}
		// An exception from startActivity, such as no installed app handling this type, is turned
		// into the "not supported" toast instead of a crash.
		try {
			// The talk id goes into MsgListActivity's static field before the outside app is
			// opened.
			MsgListActivity.remberViewMsgInTalkId = mMsgObj.talkId;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), type);
			mContext.startActivity(intent);
		} catch (Exception e) {
			OtherUtilities.showToast(mContext
					.getString(R.string.device_notsupport_ope));
		}
		// This line is reached after both success and the caught exception, so the row accepts
		// taps again.
		mHasClick = false;
	}

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		// Clearing the guard here means a stale true from the previously bound message cannot
		// block taps on the new one.
		mHasClick = false;
		mMsgObj = msgObj;
		mIsGroup = isGroup;
		String size = TalkUtils.formatFileSize(mMsgObj.fileSize);
		// 大小色相 显示处理
		int sizeSize = Math.round(14.0F * mContext.getResources().getDisplayMetrics().density);
		// The name and the formatted size become one line, with the size in gray font markup. For
		// example, "report.pdf <font size='28px' color='#787878'>…</font>".
		String html = mMsgObj.fileName + " <font" + " size='" + sizeSize + "px'"
				+ " color='#787878'>" + size + "</font>";
		Spanned spanned = Html.fromHtml(html);
		mFileName.setText(spanned);
		mFileSize.setText(size);
		mFilePath.setText(mMsgObj.filePath);
		mContentBackground.setBackgroundResource(R.drawable.bg_mms_send);
		// 重置处理
		mCreateTime.setVisibility(View.VISIBLE);
		mSendStatus.setTextColor(mContext.getResources().getColor(
				R.color.mms_sent));
		mSendStatus.setVisibility(View.GONE);
		mResendBnt.setVisibility(View.GONE);
		mUploadLayout.setVisibility(View.GONE);
		// The views were first reset to the defaults, so each status only changes what differs.
		// Status 2 swaps in the failed background, hides the time and shows the resend button. An
		// unknown status keeps the defaults, with no status text.
		switch (msgObj.status) {
		case 1:
			mSendStatus.setText(R.string.mms_status_send_sending);
			mSendStatus.setVisibility(View.VISIBLE);
			break;
		case 2:
			mContentBackground.setBackgroundResource(R.drawable.bg_mms_send_failed);
			mCreateTime.setVisibility(View.GONE);
			mResendBnt.setVisibility(View.VISIBLE);
			break;
		case 3:
			mSendStatus.setText(R.string.mms_status_send_sended);
			mSendStatus.setVisibility(View.VISIBLE);
			break;
		case 4:
			mSendStatus.setText(R.string.mms_status_send_arrived);
			mSendStatus.setVisibility(View.VISIBLE);
			break;
		case 5:
			mSendStatus.setText(R.string.mms_status_send_readed);
			mSendStatus.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void setProgressValue(String msgSerialNum) {

	}

	@Override
	public void setImageContent(String msgSerialNum, Bitmap bmp) {
	}

	/**
	 * The avatar is applied only when it belongs to the sender of the message bound right now. A
	 * bitmap that arrives after the row was rebound to another sender, or a null bitmap, is
	 * ignored.
	 */
	@Override
	public void setHeaderImage(long senderUid, int senderRole,
			int doctorAuth, Bitmap bmp, int taskGroup) {
		if (mMsgObj != null && mMsgObj.senderUid == senderUid && bmp != null) {
			mHeaderPhoto.setHeaderImg(bmp, senderRole, doctorAuth, true, false,
					taskGroup);
		}
	}
}
