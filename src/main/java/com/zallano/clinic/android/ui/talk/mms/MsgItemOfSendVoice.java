/*
 * Binds one sent voice message to a reused chat list row and drives its playback display.
 * setItemContent must run before any tap, because every listener reads mMsgObj. It sets the status
 * text, resend button and progress bar style from the message status. It also restarts progress
 * polling if AudioUtil reports this message as the one playing. Tapping the bubble either resends
 * the message (status 2) or toggles playback through playOrCloseAudioFile. That method starts or
 * stops AudioUtil and posts playProgressRunner, which polls AudioUtil on this row's Handler to
 * move the progress bar.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.ui.widget.HeaderPhotoImageView;
import com.zallano.clinic.android.ui.widget.ProgressLayout;
import com.zallano.clinic.android.ui.widget.ResizeTextView;
import com.zallano.clinic.android.ui.widget.SameSizeFrameLayout;
import com.zallano.clinic.android.utility.AudioUtil;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.io.File;

/**
 * Because rows are reused, each setItemContent call replaces mMsgObj, so the listeners and the
 * runnable act on whichever message was bound last.
 */
public class MsgItemOfSendVoice implements MsgItem {
    public static final String TAG = MsgItemOfSendVoice.class.getSimpleName();

    private Context mContext;
    private View mRootView;

    private ResizeTextView mNameTV; // 名字
    private HeaderPhotoImageView mHeaderPhoto; // 头像
    private TextView mCreateTime;// 时间
    private TextView mSendStatus;// 当前发送状态
    private View mContentBackground;// 内容背景
    private View mResendBnt;// 重新发送按钮
    private ProgressLayout mProgressPlay;
    private ImageView mAudioIcon;
    private TextView mAudioLengthTV;
    private View mUploadLayout;
    private TextView mUploadProgress;// 上传进度
    private ImageView mPlayStatusImg; // 播放图标
    private Drawable mStopDrawable;
    private Drawable mPlayDrawable;
    private SameSizeFrameLayout mShowDataLayout;

    private AudioUtil mAudioUtil;
    private BaseTalkMsg mMsgObj;
    /**
     * Local belief that this row's message is playing; playOrCloseAudioFile uses it to choose
     * between stop and start, and each stop path clears it along with the progress bar.
     */
    private boolean mIsPlaying = false;
    /**
     * Duration and position are copied from AudioUtil by playProgressRunner; the progress bar's
     * max and value use the same units.
     */
    private int mDuraction;
    private int mPlayElapsedtime;
    private boolean mIsGroup;

    /**
     * Looks up every child view once and caches both play-state drawables. mUploadLayout must
     * exist in rootView's layout, since setBackgroundResource is called on it at once.
     */
    public MsgItemOfSendVoice(Context c, View rootView) {
        mContext = c;
        mAudioUtil = AudioUtil.getInstance();
        mRootView = rootView;
        mContentBackground = rootView.findViewById(R.id.layout_mms_content);
        mNameTV = (ResizeTextView) rootView.findViewById(R.id.sendername);
        mHeaderPhoto = (HeaderPhotoImageView) rootView.findViewById(R.id.senderphoto);
        mCreateTime = (TextView) rootView.findViewById(R.id.msgtime);
        mSendStatus = (TextView) rootView.findViewById(R.id.msgstatus);
        mResendBnt = rootView.findViewById(R.id.btn_resend);
        mProgressPlay = (ProgressLayout) rootView.findViewById(R.id.progress_layout);
        mAudioIcon = (ImageView) rootView.findViewById(R.id.img_mmsType);
        mAudioLengthTV = (TextView) rootView.findViewById(R.id.txt_voice_length);
        // 上传进度背景
        mUploadLayout = rootView.findViewById(R.id.layout_mms_content_load);
        // 上传进度
        mUploadProgress = (TextView) rootView.findViewById(R.id.txt_load_percent);
        mPlayStatusImg = (ImageView) rootView.findViewById(R.id.img_play);
        mStopDrawable = mContext.getResources().getDrawable(R.drawable.ic_mms_list_audio_stop);
        mPlayDrawable = mContext.getResources().getDrawable(R.drawable.ic_mms_list_audio_play);
        mShowDataLayout = (SameSizeFrameLayout)rootView.findViewById(R.id.showDataLayout);
        mUploadLayout.setBackgroundResource(R.drawable.bg_mms_mask_send);
        mContentBackground.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The context must be a MsgListActivity, or this cast throws ClassCastException.
				// Returning true consumes the long click, so the click listener does not fire.
				MsgListActivity activity = (MsgListActivity)mContext;
				activity.showContextMenu(mMsgObj);
				return true;
	        }
		});
        mContentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 retries the send when the local recording still exists; statuses 3 to 5
                // toggle playback; status 1 and any other value do nothing.
                switch (mMsgObj.status) {
                    case 2:
                        if (!TextUtils.isEmpty(mMsgObj.filePath) && new File(mMsgObj.filePath).exists()) {
                            mResendBnt.setVisibility(View.GONE);
                            TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum, mIsGroup);
                        } else {
                            OtherUtilities.showToast(mContext.getString(R.string.resource_not_found));
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                    	MsgListActivity.lastVoiceSerialNum = mMsgObj.msgSerialNum;
                        playOrCloseAudioFile(mMsgObj.msgSerialNum);
                        break;
                    case 1:
                        break;
                }
            }
        });
        mResendBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 重新发送
                // Same check as a status 2 bubble tap: a missing path or deleted file cannot be
                // resent, so only a toast is shown and the button stays visible.
                if (!TextUtils.isEmpty(mMsgObj.filePath) && new File(mMsgObj.filePath).exists()) {
                    v.setVisibility(View.GONE);
                    TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum, mIsGroup);
                } else {
                    OtherUtilities.showToast(mContext.getString(R.string.resource_not_found));
                }
            }
        });
    }

    /**
     * Acts only when the serial number matches the bound message and its file exists; otherwise
     * nothing changes, not even the icon.
     */
    private void playOrCloseAudioFile(String msgSerialNum) {
        if (mMsgObj != null && mMsgObj.msgSerialNum.equals(msgSerialNum) && !TextUtils.isEmpty(mMsgObj.filePath)) {
            File reccodAudio = new File(mMsgObj.filePath);
            if (reccodAudio.exists()) {
            	//停止播放的情况
                if (mIsPlaying) {// 停止
                    mPlayStatusImg.setImageDrawable(mPlayDrawable);
                    // The stop is sent only when AudioUtil is playing this very message; if a
                    // different message is playing, only the icon changes here.
                    if (mAudioUtil.getPlayingMmsSerialNum() != null
                            && mAudioUtil.getPlayingMmsSerialNum().equals(mMsgObj.msgSerialNum)) {
                        mAudioUtil.stopMMSOfVoice();
                        updatePlayProgres.removeCallbacks(playProgressRunner);
                        mProgressPlay.setProgress(0);
                        mPlayElapsedtime = 0;
                        mIsPlaying = false;
                    }
                } else {
                	//开始播放
                    mPlayStatusImg.setImageDrawable(mStopDrawable);
                    //关闭当前录音的播放
                    if(!TextUtils.isEmpty(mAudioUtil.getPlayingMmsSerialNum())){
                    	// Whatever message is currently playing is stopped through TalkManager
                    	// before this one starts, so a single voice plays at a time.
                    	TalkManager.getInstance().stopMsgVoice(mAudioUtil.getPlayingMmsSerialNum());
                    }
                    mAudioUtil.playMMSOfVoice(mMsgObj);
                    mIsPlaying = true;
                    
                    // post runs the first progress update on the next message loop pass instead of
                    // waiting the 200 ms polling delay.
                    updatePlayProgres.post(playProgressRunner);
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this item, so
     * playProgressRunner runs there.
     */
    private Handler updatePlayProgres = new Handler();

    /**
     * Reschedules itself every 200 ms while AudioUtil reports this message as playing. For
     * example, duration 5000 and position 1200 set progress 1200 of 5000 and post again. Once the
     * position reaches 5000, it stops the audio and resets the row. If another serial number is
     * playing, it resets the icon and bar without posting again, which ends the loop.
     */
    private Runnable playProgressRunner = new Runnable() {
        public void run() {
        	
        	//当前的状态是播放状态，播放的文件是当前语音
        	
            if (mMsgObj.msgSerialNum.equals(mAudioUtil.getPlayingMmsSerialNum())) {
                mDuraction = (int) mAudioUtil.getPlayingVoiceDuration();
                mPlayElapsedtime = mAudioUtil.getPlayingVoicePosition();
                mProgressPlay.setMaxProgress(mDuraction);
                if (mPlayElapsedtime < mDuraction) {
                    mProgressPlay.setProgress(mPlayElapsedtime);
                    updatePlayProgres.postDelayed(playProgressRunner, 200L);
                } else {
                    mAudioUtil.stopMMSOfVoice();
                    // Clears any copy still queued, for example one posted by setItemContent, so
                    // the loop cannot resume after the reset.
                    updatePlayProgres.removeCallbacks(playProgressRunner);
                    mProgressPlay.setProgress(0);
                    mPlayElapsedtime = 0;
                    mIsPlaying = false;
                    mPlayStatusImg.setImageDrawable(mPlayDrawable);
                }
            } else {
                mPlayStatusImg.setImageDrawable(mPlayDrawable);
                mIsPlaying = false;
                mProgressPlay.setProgress(0);
            }
        }
    };

    @Override
    public View getItemView() {
        return mRootView;
    }

    @Override
    public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
        mMsgObj = msgObj;
        mIsGroup = isGroup;
        // A missing path or file switches the voice icon to the lost-voice image.
        if (TextUtils.isEmpty(mMsgObj.filePath) || !new File(mMsgObj.filePath).exists()) {
            mAudioIcon.setImageResource(R.mipmap.ic_mms_msg_list_voice_lost);
        }
        // Shows the duration as a whole number followed by the “ mark; for example, a duration of
        // 7 reads 7“.
        mAudioLengthTV.setText(String.format("%d“", mMsgObj.duration));
        String playingFile = mAudioUtil.getPlayingMmsSerialNum();
        // If this message is still playing when the row is rebound, the stop icon returns and
        // polling restarts, so the bar catches up with the current position.
        if (!TextUtils.isEmpty(playingFile) && playingFile.equals(mMsgObj.msgSerialNum)) {
            mPlayStatusImg.setImageDrawable(mStopDrawable);
            mIsPlaying = true;
            mPlayElapsedtime = mAudioUtil.getPlayingVoicePosition();
            updatePlayProgres.post(playProgressRunner);
        } else {
            mPlayStatusImg.setImageDrawable(mPlayDrawable);
            mIsPlaying = false;
            mProgressPlay.setProgress(0);
        }
        // 设置进度信息不显示
        mUploadLayout.setVisibility(View.GONE);
        mCreateTime.setVisibility(View.VISIBLE);
        // 设置默认发送状态文字颜色
        mSendStatus.setTextColor(mContext.getResources().getColor(R.color.mms_sent));
        mSendStatus.setVisibility(View.GONE);
        // 设置重发按钮不显示
        mResendBnt.setVisibility(View.GONE);
        //设置消息发送过程中的状态
        mProgressPlay.setProgressStyle(R.drawable.bg_progress_send_first, R.drawable.bg_progress_send_middle,
                R.drawable.bg_progress_send_last, R.drawable.bg_mms_send);
        // Only what differs from the defaults is changed: status 2 hides the time, shows the
        // resend button and switches to the failed progress style. Statuses 1, 3, 4 and 5 show the
        // matching status text. Any other value keeps the status text hidden.
        switch (mMsgObj.status) {
            case 1:
                mSendStatus.setText(R.string.mms_status_send_sending);
                mSendStatus.setVisibility(View.VISIBLE);
                break;
            case 2:
                mCreateTime.setVisibility(View.GONE);
                // 发送失败,设置重发按钮显示
                mResendBnt.setVisibility(View.VISIBLE);
                //进度条显示发送失败
                mProgressPlay.setProgressStyle(R.drawable.bg_progress_send_failed_first,
                        R.drawable.bg_progress_send_failed_middle, R.drawable.bg_progress_send_failed_last,
                        R.drawable.bg_mms_send_failed);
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
        };
    }

    /**
     * Does nothing for voice rows; the upload layout stays hidden after setItemContent.
     */
    @Override
    public void setProgressValue(String msgSerialNum) {
    }

    @Override
    public void setHeaderImage(long uid, int role, int authDocotor, Bitmap bmp, int subRole) {
        // The avatar is applied only when it belongs to this row's sender and a bitmap is present;
        // calls for any other user are ignored.
        if (mMsgObj != null && mMsgObj.senderUid == uid && bmp != null) {
            mHeaderPhoto.setHeaderImg(bmp, role, authDocotor, true, false, subRole);
        }
    }

    @Override
    public void setImageContent(String msgSerialNum, Bitmap bmp) {

    }

    /**
     * 更新语音的播放状态
     * @param msgSerialNum
     * @param isPlay 传入true开始或切换播放，传入false停止播放
     */
    public void updatePlayStatus(String msgSerialNum,boolean isPlay){
    	// With a matching serial number, isPlay true goes through playOrCloseAudioFile, which
    	// toggles playback, so a row already marked as playing is stopped. A false flag cancels
    	// polling and resets the row. A serial number that does not match resets the icon, bar and
    	// flag without cancelling polling; playProgressRunner ends by itself once it sees another
    	// serial number playing.
    	if(mMsgObj!=null && mMsgObj.msgSerialNum!=null && mMsgObj.msgSerialNum.equals(msgSerialNum)){
    		if(isPlay)
    			playOrCloseAudioFile(msgSerialNum);
    		else{
    			mPlayStatusImg.setImageDrawable(mPlayDrawable);
                updatePlayProgres.removeCallbacks(playProgressRunner);
                mProgressPlay.setProgress(0);
                mPlayElapsedtime = 0;
                mIsPlaying = false;
    		}
    	}else{
    		mPlayStatusImg.setImageDrawable(mPlayDrawable);
    		mProgressPlay.setProgress(0);
    		mIsPlaying = false;
    	}
    }
}
