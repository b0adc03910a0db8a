/*
 * Binds one outgoing image message to a reused chat-row view, shows a thumbnail of the local file,
 * and opens a full-screen viewer on tap. setItemContent stores the message, starts an asynchronous
 * thumbnail load through the shared netroid ImageLoader, and redraws the status views. The load
 * callbacks and setImageContent both check that the row still shows the same message before they
 * set a bitmap. A tap on a failed message resends it, and a tap on a sent, arrived or read message
 * starts TalkPicViewActivity. A long press opens the MsgListActivity context menu.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.netroid.error.NetroidError;
import com.duowan.mobile.netroid.toolbox.ImageLoader;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.talk.TalkPicViewActivity;
import com.zallano.clinic.android.ui.widget.HeaderPhotoImageView;
import com.zallano.clinic.android.ui.widget.ResizeTextView;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.io.File;

public class MsgItemOfSendImage implements MsgItem {

	@SuppressWarnings("unused")
	private static final String TAG = MsgItemOfSendImage.class.getSimpleName();

	private ResizeTextView mNameTV;
	private HeaderPhotoImageView mHeaderPhoto;
	private TextView mCreateTime;
	private ImageView mPic;
	private TextView mSendStatus;
	private boolean mIsGroup;
	private View mResendBnt;
	private ImageView mTempPic;
	private View mUploadLayout;
	private TextView mUploadProgress;
	private View mContentBackground;
	private Context mContext;
	private BaseTalkMsg mMsgObj;
	/**
	 * Re-entry guard for showFullSizeImage. Every return path of that method clears it, and
	 * setItemContent resets it on rebind.
	 */
	private boolean mHasClick = false;
	private View mRootView;

	/**
	 * Optional handler supplied by the caller. Both load callbacks check it for null before
	 * posting to it.
	 */
	private Handler mUiHandler;

	public MsgItemOfSendImage(Context context, Handler uiHandler, View rootView) {
		mContext = context;
		mUiHandler = uiHandler;
		mRootView = rootView;
		mContentBackground = rootView.findViewById(R.id.layout_mms_content);
		mNameTV = (ResizeTextView) rootView.findViewById(R.id.sendername);
		mHeaderPhoto = (HeaderPhotoImageView) rootView
				.findViewById(R.id.senderphoto);
		mCreateTime = (TextView) rootView.findViewById(R.id.msgtime);
		mSendStatus = (TextView) rootView.findViewById(R.id.msgstatus);
		mResendBnt = rootView.findViewById(R.id.btn_resend);
		mPic = (ImageView) rootView.findViewById(R.id.img_smallPic);
		mTempPic = (ImageView) rootView.findViewById(R.id.img_mmsPic_temp);
		mUploadLayout = rootView.findViewById(R.id.layout_mms_content_load);
		mUploadProgress = (TextView) rootView
				.findViewById(R.id.txt_load_percent);
		// Both image views start with the default picture, so the row shows a placeholder until
		// the first load finishes.
		mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
		mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
		mUploadLayout.setBackgroundResource(R.drawable.bg_mms_mask_send);
		mContentBackground.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MsgListActivity talkActivity = (MsgListActivity) mContext;
				talkActivity.showContextMenu(mMsgObj);
				return true;
			}

		});
		mContentBackground.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only statuses 2 to 5 react to a tap. Status 2 checks the file before resending,
				// and statuses 3 to 5 open the viewer.
				switch (mMsgObj.status) {
				// send failed: resend
				case 2:
					if (!TextUtils.isEmpty(mMsgObj.filePath)
							&& new File(mMsgObj.filePath).exists()) {
						mResendBnt.setVisibility(View.GONE);
						TalkManager.getInstance().reSendTalkMms(
								mMsgObj.msgSerialNum, mIsGroup);
					} else {
						// 资源不存在
						OtherUtilities.showToast(mContext
								.getString(R.string.resource_not_found));
					}
					break;
				// sent, arrived, read: show the full image
				case 3:
				case 4:
				case 5:
					if (!mHasClick) {
						mHasClick = true;
						showFullSizeImage();
					}
					break;
				default:
					break;
				}
			}
		});
		// This button only appears for status 2. Like the row tap, it resends only if the local
		// file still exists.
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
	 * requestPath is captured so the callbacks can tell whether the row has since been rebound. A
	 * result for an older path is dropped, so it cannot overwrite the thumbnail of the message
	 * shown now.
	 */
	private void loadImg() {
		final String requestPath = mMsgObj.filePath;
		ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

			@Override
			public void onSuccess(ImageLoader.ImageContainer response, boolean isImmediate, boolean isNetwork) {
				if (mMsgObj == null || !TextUtils.equals(requestPath, mMsgObj.filePath)) {
					return;
				}
				// A success without a bitmap falls back to the placeholder instead of leaving the
				// previous message's picture in place.
				if(response.getBitmap() != null){
					mPic.setImageBitmap(response
							.getBitmap());
					mTempPic.setImageBitmap(response
							.getBitmap());
				} else {
					mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
					mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
				}
				// The handler message is only posted when the result arrives later (not
				// immediate). An immediate result lands while setItemContent is still drawing the
				// row.
				if (mUiHandler != null && !isImmediate) {
					// ask the list to refresh
					mUiHandler.sendEmptyMessage(30103);
				}
			}

			@Override
			public void onError(NetroidError error) {
				if (mMsgObj == null || !TextUtils.equals(requestPath, mMsgObj.filePath)) {
					return;
				}
				mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
				mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
				if (mUiHandler != null) {
					mUiHandler.sendEmptyMessage(30103);
				}
			}
		};
		SLYSH.nrKit.mImageLoader
				.get("sdcard://" + mMsgObj.filePath, null, listener,
						SLYSH.screenWidth / 3, SLYSH.screenWidth / 3, false);
	}

	/**
	 * 显示大图
	 */
	private void showFullSizeImage() {
		// An empty path just clears the guard, with no toast. A missing file clears it and shows a
		// toast.
		if (TextUtils.isEmpty(mMsgObj.filePath)) {
			mHasClick = false;
			return;
		}
		File file = new File(mMsgObj.filePath);
		if (!file.exists()) {
			// 资源不存在
			OtherUtilities.showToast(mContext
					.getString(R.string.resource_not_found));
			mHasClick = false;
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The viewer gets the talk id and the message serial number as extras, not the file path.
		bundle.putString("talk_id", mMsgObj.talkId);
		bundle.putString("msgSerialNum", mMsgObj.msgSerialNum);
		intent.putExtras(bundle);
		// The talk id goes into MsgListActivity's static field before the viewer is started.
		MsgListActivity.remberViewMsgInTalkId = mMsgObj.talkId;
		intent.setClass(mContext, TalkPicViewActivity.class);
		mContext.startActivity(intent);
		mHasClick = false;
	}

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		mHasClick = false;
		mMsgObj = msgObj;
		mIsGroup = isGroup;
		// The load starts before the status views are reset, and it uses the message that was just
		// stored, so its callbacks compare against this message's path.
		loadImg();
		mContentBackground.setBackgroundResource(R.drawable.bg_mms_send);
		// 重置
		mCreateTime.setVisibility(View.VISIBLE);
		mSendStatus.setTextColor(mContext.getResources().getColor(
				R.color.mms_sent));
		mSendStatus.setVisibility(View.GONE);
		mResendBnt.setVisibility(View.GONE);
		mUploadLayout.setVisibility(View.GONE);
		// The views were reset first, so each status only changes what differs from the default.
		// Status 2 shows the failed background and the resend button and hides the time. An
		// unknown status leaves the status text hidden.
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

	/**
	 * This accepts a bitmap delivered from outside the ImageLoader, but only for the serial number
	 * now bound and only when it is non-null. It sets both image views, just as a successful load
	 * does.
	 */
	@Override
	public void setImageContent(String msgSerialNum, Bitmap bmp) {

		if (mMsgObj != null && mMsgObj.msgSerialNum != null
				&& mMsgObj.msgSerialNum.equals(msgSerialNum) && bmp != null) {
			mPic.setImageBitmap(bmp);
			mTempPic.setImageBitmap(bmp);
		}
	}

	@Override
	public void setHeaderImage(long senderUid, int senderRole,
			int doctorAuth, Bitmap bmp, int taskGroup) {
		// A bitmap is ignored unless it is non-null and its sender matches the message now bound,
		// so late avatars for recycled rows are dropped.
		if (mMsgObj != null && mMsgObj.senderUid == senderUid && bmp != null) {
			mHeaderPhoto.setHeaderImg(bmp, senderRole, doctorAuth, true,
					false, taskGroup);
		}
	}

}
