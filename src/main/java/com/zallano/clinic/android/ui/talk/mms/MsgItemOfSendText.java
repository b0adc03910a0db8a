/*
 * Binds one outgoing text message to a reused chat-row view. The constructor finds the views,
 * fixes the text size and attaches listeners to the text bubble and the resend button.
 * setItemContent stores the message, renders its content with faces parsed inline at the current
 * text size, and sets the bubble and status views for its status. Unlike the file and image items,
 * the resend paths never look at a local file, and a tap does nothing unless the send failed.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.ui.widget.HeaderPhotoImageView;
import com.zallano.clinic.android.ui.widget.ResizeTextView;
import com.zallano.clinic.android.ui.widget.SameSizeFrameLayout;
import com.zallano.clinic.android.utility.TalkUtils;

public class MsgItemOfSendText implements MsgItem {

	@SuppressWarnings("unused")
	private static final String TAG = MsgItemOfSendText.class.getSimpleName();

	private ResizeTextView mNameTV;
	private HeaderPhotoImageView mHeaderPhoto;
	private TextView mCreateTime;
	private ResizeTextView mContentTV;
	private TextView mSendStatus;
	private boolean mIsGroup;
	private View mResendBnt;
	private SameSizeFrameLayout mShowDataLayout;
	private View mUploadLayout;
	private TextView mUploadProgress;
	private Context mContext;
	private BaseTalkMsg mMsgObj;
	private View mRootView;

	/**
	 * The listeners read mMsgObj when they fire, so setItemContent must bind a message before the
	 * row can be tapped. The context must be a MsgListActivity, because the long-press handler
	 * casts it.
	 */
	public MsgItemOfSendText(final Context context, View rootView) {
		mContext = context;
		mRootView = rootView;
		mNameTV = (ResizeTextView) rootView.findViewById(R.id.sendername);
		mHeaderPhoto = (HeaderPhotoImageView) rootView
				.findViewById(R.id.senderphoto);
		mCreateTime = (TextView) rootView.findViewById(R.id.msgtime);
		mContentTV = (ResizeTextView) rootView.findViewById(R.id.txt_mmsContent);
		mSendStatus = (TextView) rootView.findViewById(R.id.msgstatus);
		mResendBnt = rootView.findViewById(R.id.btn_resend);
		mUploadLayout = rootView.findViewById(R.id.layout_mms_content_load);
		mUploadProgress = (TextView) rootView
				.findViewById(R.id.txt_load_percent);
		mShowDataLayout = (SameSizeFrameLayout) rootView
				.findViewById(R.id.showDataLayout);
		// setTextSize(float) takes scaled pixels. setItemContent later reads the result back in
		// pixels, so 17 at a scale of 2.0 becomes 34.
		mContentTV.setTextSize(17);
		mUploadLayout.setBackgroundResource(R.drawable.bg_mms_mask_send);
		mContentTV.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MsgListActivity talkActivity = (MsgListActivity) mContext;
				talkActivity.showContextMenu(mMsgObj);
				return true;
			}

		});
		mContentTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only status 2 (failed) reacts to a tap. It resends by serial number right away,
				// without any content check.
				switch (mMsgObj.status) {
				// send failed: resend
				case 2:
					mResendBnt.setVisibility(View.GONE);
					TalkManager.getInstance().reSendTalkMms(
							mMsgObj.msgSerialNum, mIsGroup);
					break;
				default:
					break;
				}
			}
		});
		// The button hides itself before resending, and it stays hidden until setItemContent
		// redraws the row for the new status.
		mResendBnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum,
						mIsGroup);
			}

		});
	}

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		mMsgObj = msgObj;
		mIsGroup = isGroup;
		// The pixel size is read before parsing, so the inline face images come out at the same
		// height as the surrounding text.
		float fontSize = mContentTV.getTextSize();
		mContentTV.setText(TalkUtils.parseMsgFace(mContext, mMsgObj.content, 0,
				fontSize));
		// The normal bubble is set before the switch, so a row that last showed a failed message
		// gets its plain background back.
		mContentTV.setBackgroundResource(R.drawable.bg_mms_send);
		// 重置
		mCreateTime.setVisibility(View.VISIBLE);
		mSendStatus.setTextColor(mContext.getResources().getColor(
				R.color.mms_sent));
		mSendStatus.setVisibility(View.GONE);
		mResendBnt.setVisibility(View.GONE);
		mUploadLayout.setVisibility(View.GONE);
		// Time, status text, resend button and upload overlay were reset just above. Status 2
		// swaps to the failed bubble, hides the time and shows the resend button. Statuses 1, 3, 4
		// and 5 show their status strings, and any other value shows none.
		switch (msgObj.status) {
		case 1:
			mSendStatus.setText(R.string.mms_status_send_sending);
			mSendStatus.setVisibility(View.VISIBLE);
			break;
		case 2:
			mContentTV.setBackgroundResource(R.drawable.bg_mms_send_failed);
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

	@Override
	public void setHeaderImage(long senderUid, int senderRole,
			int doctorAuth, Bitmap bmp, int taskGroup) {
		// The avatar is set only for the sender of the message bound right now, and only when a
		// bitmap is given, so images for a row's earlier message are ignored.
		if (mMsgObj != null && mMsgObj.senderUid == senderUid && bmp != null) {
			mHeaderPhoto.setHeaderImg(bmp, senderRole, doctorAuth, true,
					false, taskGroup);
		}
	}
}
