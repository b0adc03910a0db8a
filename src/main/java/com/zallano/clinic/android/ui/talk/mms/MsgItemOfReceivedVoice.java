/*
 * Binds a received voice message to a list row and drives its playback display. A tap either
 * downloads the attachment or toggles playback through the shared AudioUtil. While AudioUtil
 * reports this row's message as playing, a runnable polls position and duration every 200 ms to
 * fill the progress bar. Because rows are recycled, setItemContent resumes polling when the newly
 * bound message is already playing, and updatePlayStatus lets the list reset or toggle the row
 * when playback changes elsewhere.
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
import com.zallano.clinic.android.utility.AudioUtil;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.SDCardUtil;

import java.io.File;

/** 
 * 接收语音
 */
public class MsgItemOfReceivedVoice implements MsgItem
{
    /** TAG */
    public static final String TAG = MsgItemOfReceivedVoice.class.getSimpleName();

    /** Root View */
    private View mRootView;

    /** Content Background */
    private View mContentBackground;

    /** Name */
    private ResizeTextView mNameTV;

    /** Header Photo */
    private HeaderPhotoImageView mHeaderPhoto;

    /** Time */
    private TextView mCreateTime;

    /** New Msg Sign */
    private ImageView mNewMsgSign;

    /** 播放进度条 */
    private ProgressLayout mProgressPlay;

    /** Audio Icon */
    private ImageView mAudioIcon;

    /** AUDIO Length */
    private TextView mAudioLengthTV;

    /** Download Layout */
    private View mDownloadLayout;

    /** Progress */
    private TextView mDownloadProgress;

    /** Context */
    private Context mContext;

    /** TalkMsg */
    private BaseTalkMsg mMsgObj;

    /** Audio Util */
    private AudioUtil mAudioUtil;

    /** Play Status Image */
    private ImageView mPlayStatusImg;

    /** 音频总时长 */
    private int mDuraction;

    /** 已播放时长 */
    private int mPlayElapsedtime;
    
    /** IsPlaying */
    private boolean mIsPlaying = false;

    /** Stop Drawable */
    private Drawable mStopDrawable;

    /** Play Drawable */
    private Drawable mPlayDrawable;
    
    /** 语音播放进度处理器 */
    private Handler updatePlayProgres = new Handler();

    /** 语音播放进度更新任务 */
    private Runnable playProgressRunner = new Runnable()
    {
        // Each run reads AudioUtil's playing serial. While that serial is this row's message, the
        // run rescales the bar to the current duration and reposts itself 200 ms later until the
        // position reaches that duration, then stops playback and resets the row. Any other serial
        // only resets the row without reposting, which ends the loop.
        @Override
        public void run()
        {
            if (mMsgObj.msgSerialNum.equals(mAudioUtil.getPlayingMmsSerialNum()))
            {
                mDuraction = (int) mAudioUtil.getPlayingVoiceDuration();
                mPlayElapsedtime = mAudioUtil.getPlayingVoicePosition();
                mProgressPlay.setMaxProgress(mDuraction);
                // For example, duration 8000 with position 7800 sets progress 7800 and schedules
                // another run; once the position reads 8000 or more the voice is stopped, in
                // whatever units AudioUtil reports.
                if (mPlayElapsedtime < mDuraction)
                {
                    mProgressPlay.setProgress(mPlayElapsedtime);
                    updatePlayProgres.postDelayed(playProgressRunner, 200);
                }
                else
                {
                    mAudioUtil.stopMMSOfVoice();
                    // removeCallbacks also drops any run still queued, such as one posted again by
                    // setItemContent.
                    updatePlayProgres.removeCallbacks(playProgressRunner);
                    mProgressPlay.setProgress(0);
                    mPlayElapsedtime = 0;
                    mIsPlaying = false;

                    mPlayStatusImg.setImageDrawable(mPlayDrawable);
                }
            }
            else  {
            	mPlayStatusImg.setImageDrawable(mPlayDrawable);
            	mIsPlaying = false;
                mProgressPlay.setProgress(0);
            }
        }
    };

    /** 构造函数 */
    public MsgItemOfReceivedVoice(Context c, View view)
    {
        mContext = c;
        mAudioUtil = AudioUtil.getInstance();
        mRootView = view;
        mContentBackground = view.findViewById(R.id.layout_mms_content);
        mNameTV = (ResizeTextView) view.findViewById(R.id.sendername);
        mHeaderPhoto = (HeaderPhotoImageView) view.findViewById(R.id.senderphoto);
        mCreateTime = (TextView) view.findViewById(R.id.msgtime);
        mNewMsgSign = (ImageView) view.findViewById(R.id.newmsgtip);
        mProgressPlay = (ProgressLayout) view.findViewById(R.id.progress_layout);
        mAudioIcon = (ImageView) view.findViewById(R.id.img_mmsType);
        mAudioLengthTV = (TextView) view.findViewById(R.id.txt_voice_length);
        mDownloadLayout = view.findViewById(R.id.layout_mms_content_load);
        mDownloadProgress = (TextView) view.findViewById(R.id.txt_load_percent);
        mPlayStatusImg = (ImageView) view.findViewById(R.id.img_play);

        // Both icons are loaded once per row and swapped on each play or stop change.
        mStopDrawable = mContext.getResources().getDrawable(R.drawable.ic_mms_list_audio_stop);
        mPlayDrawable = mContext.getResources().getDrawable(R.drawable.ic_mms_list_audio_play);

        mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);
        mContentBackground.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                MsgListActivity m = (MsgListActivity) mContext;
                m.showContextMenu(mMsgObj);
                // Returning true consumes the long press, so the tap handler does not also play or
                // download.
                return true;
            }
        });
        
        // 点击播放语音
        mContentBackground.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The new-message sign is hidden on every tap, whatever the status, and is shown
                // again only if the download cannot start.
                mNewMsgSign.setVisibility(View.GONE);
                switch (mMsgObj.status)
                {
                    case 14:
                    case 15:
                    {
                    	// lastVoiceSerialNum records this message in MsgListActivity before
                    	// playback toggles; the download branch sets it too.
                    	MsgListActivity.lastVoiceSerialNum = mMsgObj.msgSerialNum;
                        playOrCloseAudioFile(mMsgObj.msgSerialNum);
                        break;
                    }
                    case 8:
                    case 13:
                    {
                        // Only statuses 8 and 13 start a download, and only when external storage
                        // is present with free space; the overlay appears at once, ahead of any
                        // progress update.
                        if (SDCardUtil.getExternalStorageCard() && SDCardUtil.diskSpaceAvailable())
                        {
                            mDownloadLayout.setVisibility(View.VISIBLE);
                            MsgListActivity.lastVoiceSerialNum = mMsgObj.msgSerialNum;
                            TalkManager.getInstance().retrieveAttachment(mMsgObj);
                        }
                        else
                        {
                            OtherUtilities.showToast(mContext.getString(R.string.sdcard_is_unvalid));
                            mNewMsgSign.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void playOrCloseAudioFile(String serialNum)
    {
       // Playback toggles only for the bound message and only when its file is on disk; in every
       // other case the method returns with the display unchanged.
       if(mMsgObj == null || !mMsgObj.msgSerialNum.equals(serialNum)
               || TextUtils.isEmpty(mMsgObj.filePath) || !new File(mMsgObj.filePath).exists())
    		   return;
       
        // When stopping, the icon switches to play at once, but AudioUtil is stopped and the state
        // cleared only if AudioUtil still names this message as playing.
        if (mIsPlaying) {
        	//关闭
            mPlayStatusImg.setImageDrawable(mPlayDrawable);
            if (mAudioUtil.getPlayingMmsSerialNum() != null 
            		&& mAudioUtil.getPlayingMmsSerialNum().equals(mMsgObj.msgSerialNum)) {
            	
            	mAudioUtil.stopMMSOfVoice();
                updatePlayProgres.removeCallbacks(playProgressRunner);
                mProgressPlay.setProgress(0);
                mPlayElapsedtime = 0;
                mIsPlaying = false;
            }
        }
        else {
        	//播放
        	mPlayStatusImg.setImageDrawable(mStopDrawable);
        	// A different message that is still playing is stopped through TalkManager before this
        	// one starts.
        	if (!TextUtils.isEmpty(mAudioUtil.getPlayingMmsSerialNum())) {
        		TalkManager.getInstance().stopMsgVoice(mAudioUtil.getPlayingMmsSerialNum());
        	}
        	
            mAudioUtil.playMMSOfVoice(mMsgObj);
            mIsPlaying = true;
            // The first poll is posted rather than run inline, so it runs on the handler's thread
            // after this method returns.
            updatePlayProgres.post(playProgressRunner);
        }
    }

    /** 更新语音播放状态 */
    public void updatePlayStatus(String serialNum, boolean doImmediate)
    {
    	// A serial naming a different message, or no bound message, resets the row to idle without
    	// touching AudioUtil; for this row's message, doImmediate chooses between toggling
    	// playback and clearing only the display.
    	if (mMsgObj == null || mMsgObj.msgSerialNum == null
                || !mMsgObj.msgSerialNum.equals(serialNum)) {
    		mPlayStatusImg.setImageDrawable(mPlayDrawable);
    		mProgressPlay.setProgress(0);
    		mIsPlaying = false;
    	}
    	else {
    		if (doImmediate) {
    			playOrCloseAudioFile(serialNum);
    		}
    		else {
    			mPlayStatusImg.setImageDrawable(mPlayDrawable);
    			updatePlayProgres.removeCallbacks(playProgressRunner);
    			mProgressPlay.setProgress(0);
    			mPlayElapsedtime = 0;
    			mIsPlaying = false;
    		}
    	}
    }

    @Override
    public View getItemView()
    {
        return mRootView;
    }
    
    @Override
    public void setItemContent(BaseTalkMsg obj, boolean needShowName)
    {
        mMsgObj = obj;
        mNewMsgSign.setVisibility(View.GONE);
        mDownloadLayout.setVisibility(View.GONE);

        // process is zeroed outside the downloading state, and status 12 shows the overlay with
        // the stored percentage; for example, process 30 shows 30%.
        switch (mMsgObj.status)
        {
            case 8:
            case 13:
            {
                mMsgObj.process = 0;
                mNewMsgSign.setVisibility(View.VISIBLE);
                break;
            }
            case 12:
            {
                mDownloadLayout.setVisibility(View.VISIBLE);
                mDownloadProgress.setText(mMsgObj.process + "%");
                break;
            }
            case 14:
            case 15:
            {
                mMsgObj.process = 0;

                // A finished message whose file is missing or has no path gets the lost-voice
                // icon.
                if (TextUtils.isEmpty(mMsgObj.filePath) || !new File(mMsgObj.filePath).exists())
                    mAudioIcon.setImageResource(R.mipmap.ic_mms_msg_list_voice_lost);
                break;
            }
            default:
                break;
        }
        mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);
        // The length shows the duration followed by a quotation mark character; for example, a
        // duration of 12 shows 12 followed by that mark.
        mAudioLengthTV.setText(String.format("%d\u201c", mMsgObj.duration));

        String playingSerialNum = mAudioUtil.getPlayingMmsSerialNum();

        // A recycled row may be bound to the message playing right now; the stop icon and polling
        // are then restored so the bar keeps moving, and otherwise the row is shown idle.
        if (!TextUtils.isEmpty(playingSerialNum) && playingSerialNum.equals(mMsgObj.msgSerialNum))
        {
            mPlayStatusImg.setImageDrawable(mStopDrawable);
            mIsPlaying = true;
            mPlayElapsedtime = mAudioUtil.getPlayingVoicePosition();
            updatePlayProgres.post(playProgressRunner);
            
        }
        else
        {
            mPlayStatusImg.setImageDrawable(mPlayDrawable);
            mIsPlaying = false;
            mProgressPlay.setProgress(0);
        }
    }

    @Override
    public void setProgressValue(String serialNum)
    {
        // Only the row bound to the named serial updates, and it reads the percentage from the
        // shared message object.
        if (mMsgObj != null && mMsgObj.msgSerialNum != null && mMsgObj.msgSerialNum.equals(serialNum))
        {
            mDownloadProgress.setText(mMsgObj.process + "%");
        }
    }

    @Override
    public void setImageContent(String serialNum, Bitmap mImage)
    {
        // Voice rows have no picture, so image deliveries are ignored.
        return;
    }

    @Override
    public void setHeaderImage(long uid, int type, int authDoctor, Bitmap header,int groupType)
    {
        // The photo is applied only when the row's sender matches and a bitmap is present.
        if(mMsgObj != null && mMsgObj.senderUid == uid && header != null) {
            mHeaderPhoto.setHeaderImg(header, type, authDoctor, true, false,groupType);
        }
    }
}
