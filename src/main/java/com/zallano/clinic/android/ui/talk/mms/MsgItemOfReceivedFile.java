/*
 * Drives a chat row for a received file attachment, with behavior chosen by the bound message's
 * status code. setItemContent must run before any click, since the click handlers and the progress
 * and avatar updates all read mMsgObj. It fills the name, size and path, then shows the
 * new-message sign, the progress mask or nothing. A tap starts a download through TalkManager when
 * storage is usable, cancels one in progress, or opens a finished file with an ACTION_VIEW intent
 * typed by its extension. A long press hands the message to the owning MsgListActivity's context
 * menu.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.ui.widget.HeaderPhotoImageView;
import com.zallano.clinic.android.ui.widget.ResizeTextView;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.SDCardUtil;
import com.zallano.clinic.android.utility.TalkUtils;

import java.io.File;

public class MsgItemOfReceivedFile implements MsgItem {
	private static final String TAG = MsgItemOfReceivedFile.class.getSimpleName();
	private Context mContext;
	private View mRootView;
	private View mContentBackground;
	private ResizeTextView mNameTV;
	private TextView mCreateTime;
	private TextView mDownloadProgress;
	private View mDownloadLayout;
	private HeaderPhotoImageView mHeaderPhoto;
	private BaseTalkMsg mMsgObj;
	private ImageView mNewMsgSign;

	private ImageView mFileIcon;
	private ResizeTextView mFileName;
	private ResizeTextView mFileSize;
	private ResizeTextView mFilePath;
	
	/**
	 * Guards against opening the same file twice from repeated taps. openFile clears it on every
	 * exit path, and setItemContent clears it when the row is rebound.
	 */
	private boolean mHasClick = false;
	public MsgItemOfReceivedFile(Context c, View rootView) {
		mContext = c;
		mRootView = rootView;
		mContentBackground = rootView.findViewById(R.id.layout_mms_content);
		mNameTV = (ResizeTextView) rootView.findViewById(R.id.sendername);
		mHeaderPhoto = (HeaderPhotoImageView) rootView.findViewById(R.id.senderphoto);
		mCreateTime = (TextView) rootView.findViewById(R.id.msgtime);
		mNewMsgSign = (ImageView) rootView.findViewById(R.id.newmsgtip);
		mFileIcon = (ImageView) rootView.findViewById(R.id.img_mmsType);
		mFileName = (ResizeTextView) rootView.findViewById(R.id.txt_fileName);
		mFileSize = (ResizeTextView) rootView.findViewById(R.id.txt_fileSize);
		mFilePath = (ResizeTextView) rootView.findViewById(R.id.txt_filePath);
		mDownloadLayout = rootView.findViewById(R.id.layout_mms_content_load);
		mDownloadProgress = (TextView) rootView.findViewById(R.id.txt_load_percent);
		mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);
		
		mContentBackground.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The context must be a MsgListActivity, or this cast throws on long press.
				MsgListActivity activity = (MsgListActivity) mContext;
				activity.showContextMenu(mMsgObj);
				// Returning true consumes the long press so the click handler does not also run.
				return true;
			}
		});

		
		mContentBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The sign is hidden on any tap and is restored below only if the download cannot
				// start.
				mNewMsgSign.setVisibility(View.GONE);
				switch (mMsgObj.status) {
				// not downloaded yet: start the download
				case 8:
				case 13:
					// A download starts only when external storage is present and has space.
					// Otherwise the progress mask stays hidden.
					if (SDCardUtil.getExternalStorageCard()&& SDCardUtil.diskSpaceAvailable()) {
						mDownloadLayout.setVisibility(View.VISIBLE);
						TalkManager.getInstance().retrieveAttachment(mMsgObj);
					} else {
						OtherUtilities.showToast(mContext.getString(R.string.sdcard_is_unvalid));
						mNewMsgSign.setVisibility(View.VISIBLE);
					}
					break;
				// downloading: cancel it
				case 12:
					// The mask is hidden before cancelling, so the row stops showing a percentage
					// at once.
					mDownloadLayout.setVisibility(View.GONE);
					TalkManager.getInstance().cancelDownload(mMsgObj.msgSerialNum);
					break;
				//文件直接下载完成
				case 14:
				case 15:
					if(!mHasClick){
						mHasClick = true;
						openFile();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void openFile(){
		File filePath = new File(mMsgObj.filePath);
		if (!filePath.exists()) {
			OtherUtilities.showToast(mContext.getString(R.string.resource_not_found));
			mHasClick = false;
		} else{
			File file = new File(filePath.getAbsolutePath());
			String fileName = file.getName();
			// The extension keeps its dot and is lowercased. For report.PDF, index is 6 and
			// extension becomes .pdf. A name with no dot, or with only a leading dot as in
			// .profile, leaves it null.
			int index = fileName.lastIndexOf(".");
			String extension = null;
			if (index > 0) {
				extension = fileName.substring(index, fileName.length()).toLowerCase();
			}
			// If there is no extension, or no MIME type for it, the file is not opened and the
			// toast tells the user where it was saved.
			if (TextUtils.isEmpty(extension)) {
				OtherUtilities.showToast(mContext.getString(R.string.mms_file_save_to, filePath.getAbsolutePath()));
				mHasClick = false;
			}else{
				String type = TalkUtils.getAttachmentMime(extension);
				if (TextUtils.isEmpty(type)) {
					OtherUtilities.showToast(mContext.getString(R.string.mms_file_save_to, filePath.getAbsolutePath()));
					mHasClick = false;
				}else{
					try {
						// The talk id is stored in the activity's static field before the viewer
						// app is launched.
						MsgListActivity.remberViewMsgInTalkId = mMsgObj.talkId;
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), type);
						mContext.startActivity(intent);
					} catch (Exception e) {
						OtherUtilities.showToast(mContext.getString(R.string.device_notsupport_ope));
					}
					mHasClick = false;
				}
			}
		}
	}

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		// Rows are rebound to new messages, so per-message state is reset here. Every optional
		// view is hidden before the status switch shows the right one.
		mHasClick = false;
		mMsgObj = msgObj;
		String fileSize = TalkUtils.formatFileSize(mMsgObj.fileSize);
		// Converts 14 to pixels by screen density; at density 2.0 the font tag gets 28.
		int fontSize = Math.round(14 * mContext.getResources().getDisplayMetrics().density);
		// The name and the grey size are merged into HTML for mFileName, while mFileSize also gets
		// the plain size.
		String content = String.format("%s <font size='%dpx' color='#787878'>%s</font>", mMsgObj.fileName,fontSize, fileSize);
		Spanned s = Html.fromHtml(content);
		mFileName.setText(s);
		mFileSize.setText(fileSize);
		mFilePath.setText(mMsgObj.filePath);
		mContentBackground.setBackgroundResource(R.drawable.bg_mms_receive);
		mNewMsgSign.setVisibility(View.GONE);
		mDownloadLayout.setVisibility(View.GONE);
		
		switch (mMsgObj.status) {
		case 8:
		case 13: 
			// Progress is zeroed for files not yet started and for finished ones, so no stale
			// percentage carries over to this message.
			mMsgObj.process = 0;
			mNewMsgSign.setVisibility(View.VISIBLE);
			break;

		case 12:
			
			mDownloadLayout.setVisibility(View.VISIBLE);
			// Shows the percentage already stored on the message; setProgressValue later refreshes
			// it from the same field.
			mDownloadProgress.setText(mMsgObj.process+"%");
			break;
		case 14:
		case 15:
			mMsgObj.process = 0;
			break;
		}
		mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);
	}

	@Override
	public void setProgressValue(String msgSerialNum) {
		// Matches on serial number, so only the row bound to that message updates. The value shown
		// is read from mMsgObj.process, not passed in.
		if(mMsgObj != null && mMsgObj.msgSerialNum != null && mMsgObj.msgSerialNum.equals(msgSerialNum)){
			mDownloadProgress.setText(mMsgObj.process+"%");
		}

	}

	@Override
	public void setImageContent(String msgSerialNum,Bitmap bmp) {
	}

	@Override
	public void setHeaderImage(long senderId, int senderRole, int authDocotor,Bitmap bmp,int subRole) {
		// Ignores avatars for other senders and null bitmaps, so a late image load cannot land on
		// a rebound row.
		if(mMsgObj != null && mMsgObj.senderUid == senderId && bmp != null){
			mHeaderPhoto.setHeaderImg(bmp, senderRole, authDocotor, true, false, subRole);
		}
	}

}
