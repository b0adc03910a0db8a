/*
 * Binds a received picture message to a recycled list row and reacts to taps on it. setItemContent
 * stores the message, loads its thumbnail through the shared image loader, and sets the
 * new-message sign and download overlay from the message's status. A tap either starts the
 * attachment download or opens the full-size viewer, and a long press asks the hosting list
 * activity for its context menu. The list later pushes download progress, images and sender photos
 * through the MsgItem callbacks, and each callback first checks that the row still shows the
 * matching message or sender.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.zallano.clinic.android.utility.SDCardUtil;

import java.io.File;

/** 
 * 接收图片
 */
public class MsgItemOfReceivedImage implements MsgItem
{
    /** TAG */
    private static final String TAG = MsgItemOfReceivedImage.class.getSimpleName();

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

    /** Pic */
    private ImageView mPic;

    /** Temp Pic */
    private ImageView mTempPic;

    /** Download Layout */
    private View mDownloadLayout;

    /** Progress */
    private TextView mDownloadProgress;

    /** Context */
    private Context mContext;

    /** TalkMsg */
    private BaseTalkMsg mMsgObj;

    /** Ui Handler */
    private Handler mUiHandler;
    
    /** 防止重复点击的标志位 */
    private boolean mHasClick = false ;
 
    /** 构造函数 */
    public MsgItemOfReceivedImage(Context c, Handler uiHandler, View view)
    {
        mContext = c;
        mUiHandler = uiHandler;
        mRootView = view;
        mContentBackground = view.findViewById(R.id.layout_mms_content);
        mNameTV = (ResizeTextView) view.findViewById(R.id.sendername);
        mHeaderPhoto = (HeaderPhotoImageView) view.findViewById(R.id.senderphoto);
        mCreateTime = (TextView) view.findViewById(R.id.msgtime);
        mNewMsgSign = (ImageView) view.findViewById(R.id.newmsgtip);
        mPic = (ImageView) view.findViewById(R.id.img_smallPic);
        mTempPic = (ImageView) view.findViewById(R.id.img_mmsPic_temp);
        mDownloadLayout = view.findViewById(R.id.layout_mms_content_load);
        mDownloadProgress = (TextView) view.findViewById(R.id.txt_load_percent);

        // The placeholder is set before any message is bound, so a freshly inflated row shows the
        // default picture until a thumbnail arrives.
        mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
        mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
        mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);
        
        mContentBackground.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // The cast requires the Context given to the constructor to be a MsgListActivity;
                // any other context throws ClassCastException on the first long press.
                MsgListActivity m = (MsgListActivity) mContext;
                m.showContextMenu(mMsgObj);
                // Returning true consumes the long press, so no click follows the menu request.
                return true;
            }
        });

        // 点击图片
        mContentBackground.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The bound message's status decides what a tap does; statuses not listed here,
                // including 12 where the download overlay is already shown, do nothing.
                switch (mMsgObj.status)
                {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                    {
                        // A download starts only when external storage is present and has space;
                        // the overlay is shown at once, so the tap gives feedback before the first
                        // progress update.
                        if (SDCardUtil.getExternalStorageCard() && SDCardUtil.diskSpaceAvailable())
                        {
                            mDownloadLayout.setVisibility(View.VISIBLE);
                            TalkManager.getInstance().retrieveAttachment(mMsgObj);
                        }
                        else
                        {
                            OtherUtilities.showToast(mContext.getString(R.string.sdcard_is_unvalid));
                            // The new-message sign is shown again so the row still reads as not
                            // yet downloaded.
                            mNewMsgSign.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case 14:
                    case 15:
                    {
                        // mHasClick blocks a second full-size request while one is being handled;
                        // showFullSizeImage clears it on each of its return paths, and
                        // setItemContent clears it when the row is rebound.
                        if(mHasClick == false) {
                            mHasClick = true ;
                            showFullSizeImage();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * With no thumbnail path, the placeholder is shown and the manager is asked to fetch a
     * thumbnail. With a path, the file is first decoded only to check that it is a readable image,
     * the bitmap is freed at once, and the actual display goes through loadImg so the shared
     * loader can scale and cache it.
     */
    private void showThumbnail()
    {
        if(TextUtils.isEmpty(mMsgObj.thumbnailPath)) {
            mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);

            TalkManager.getInstance().retrieveThumbImg(mMsgObj);
        } 
        else
        {
            Bitmap mBitmap = BitmapFactory.decodeFile(mMsgObj.thumbnailPath);
            if (mBitmap != null)
            {
                mBitmap.recycle();
                loadImg();
            }
        }
    }

    /**
     * requestPath keeps the path used for this request; because rows are recycled, each callback
     * compares it with the currently bound message and drops results meant for an earlier message.
     */
    private void loadImg()
    {
        final String requestPath = mMsgObj.thumbnailPath;
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener()
        {
            @Override
            public void onError(NetroidError error)
            {
                if (mMsgObj == null || !TextUtils.equals(requestPath, mMsgObj.thumbnailPath)) {
                    return;
                }
                // On error both image views fall back to the placeholder, and the UI handler is
                // always sent message 30103.
                mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
                mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
                if(mUiHandler != null) {
                    mUiHandler.sendEmptyMessage(30103);
                }
            }

            @Override
            public void onSuccess(ImageLoader.ImageContainer response, boolean isImmediate, boolean isNetwork)
            {
                if (mMsgObj == null || !TextUtils.equals(requestPath, mMsgObj.thumbnailPath)) {
                    return;
                }
                if (response.getBitmap() != null)
                {
                    mPic.setImageBitmap(response.getBitmap());
                    mTempPic.setImageBitmap(response.getBitmap());
                }
                else
                {
                    mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
                    mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
                }
                // Unlike the error path, message 30103 is sent here only for results not flagged
                // immediate.
                if(mUiHandler != null && !isImmediate) {
                    mUiHandler.sendEmptyMessage(30103);
                }
            }
        };
        SLYSH.nrKit.mImageLoader.get("sdcard://" + mMsgObj.thumbnailPath, null, imageListener, SLYSH.screenWidth / 3,
                SLYSH.screenWidth / 3, false);
    }

    /** 显示大图 */
    private void showFullSizeImage()
    {
        // Without a local file path there is nothing to show, so the guard is released and the tap
        // is ignored.
        if(TextUtils.isEmpty(mMsgObj.filePath)) {
            mHasClick = false ;
            return;
        }
        
        // A path whose file no longer exists gets a toast instead of opening the viewer.
        if (!new File(mMsgObj.filePath).exists())
        {
            OtherUtilities.showToast(mContext.getString(R.string.resource_not_found));
            mHasClick = false ;
            return;
        }

        // The viewer receives only the talk id and serial number, not the file path, and the talk
        // id is also stored in MsgListActivity.remberViewMsgInTalkId.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("talk_id", mMsgObj.talkId);
        bundle.putString("msgSerialNum", mMsgObj.msgSerialNum);
        intent.putExtras(bundle);
        MsgListActivity.remberViewMsgInTalkId = mMsgObj.talkId ;
        intent.setClass(mContext, TalkPicViewActivity.class);
        mContext.startActivity(intent);
        mHasClick = false ;
    }

    @Override
    public View getItemView()
    {
        return mRootView;
    }

    @Override
    public void setItemContent(BaseTalkMsg obj, boolean needShowName)
    {
        // Rebinding resets the click guard, the sign and the overlay before the status switch, so
        // nothing set for the row's previous message remains; showThumbnail runs whatever the
        // download state.
        mHasClick = false ;
        mMsgObj = obj;
        mContentBackground.setBackgroundResource(R.drawable.bg_mms_receive);
        showThumbnail();
        mNewMsgSign.setVisibility(View.GONE);
        mDownloadLayout.setVisibility(View.GONE);

        switch (mMsgObj.status)
        {
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            {
                // process is zeroed for states that are not downloading, so a download started
                // from this row begins its percentage at 0.
                mMsgObj.process = 0;
                mNewMsgSign.setVisibility(View.VISIBLE);
                break;
            }
            case 12:
            {
                mDownloadLayout.setVisibility(View.VISIBLE);
                // Status 12 is the only one that shows the overlay on bind, with the stored
                // percentage; for example, process 45 shows 45%.
                mDownloadProgress.setText(mMsgObj.process + "%");
                break;
            }
            case 14:
            case 15:
            {
                mMsgObj.process = 0;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setProgressValue(String serialNum)
    {
        // Progress notices name a serial number and may concern any message; only the row bound to
        // that serial updates, and it reads the value from the shared message object rather than
        // from the call.
        if (mMsgObj != null && mMsgObj.msgSerialNum != null
                && mMsgObj.msgSerialNum.equals(serialNum))
        {
            mDownloadProgress.setText(mMsgObj.process + "%");
        }
    }

    @Override
    public void setImageContent(String serialNum, Bitmap mImage)
    {
        if (mMsgObj != null && mMsgObj.msgSerialNum != null
                && mMsgObj.msgSerialNum.equals(serialNum))
        {
            // A null image resets only the main picture to the placeholder, while a real bitmap
            // goes to both image views.
            if(mImage == null) {
                mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
            }
            else {
                mPic.setImageBitmap(mImage);
                mTempPic.setImageBitmap(mImage);
            }
        }
    }

    @Override
    public void setHeaderImage(long uid, int type, int authDoctor, Bitmap header,int groupType)
    {
        // The photo is applied only when the row's sender matches and a bitmap is present, so a
        // failed header load leaves the current photo in place.
        if(mMsgObj != null && mMsgObj.senderUid == uid && header != null) {
            mHeaderPhoto.setHeaderImg(header, type, authDoctor, true, false,groupType);
        }
    }
}
