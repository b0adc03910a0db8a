/*
 * Binds a received text message to a list row. setItemContent renders the content with inline
 * faces sized to the text view's font, and a long press on the content asks the hosting list
 * activity for its context menu. Text rows carry no attachment, so the progress and image
 * callbacks do nothing, and only the sender photo callback acts, when the sender id matches.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.ui.widget.HeaderPhotoImageView;
import com.zallano.clinic.android.ui.widget.ResizeTextView;
import com.zallano.clinic.android.utility.TalkUtils;

/** 
 * 接收文本
 */
public class MsgItemOfReceivedText implements MsgItem
{
    /** TAG */
    private static final String TAG = MsgItemOfReceivedText.class.getSimpleName();

    /** TextView For Name */
    private ResizeTextView mNameTV;

    /** Header Photo */
    private HeaderPhotoImageView mHeaderPhoto;

    /** TextView For Time */
    private TextView mCreateTime;

    /** TextView For Content */
    private ResizeTextView mContentTV;

    /** Root View */
    private View mRootView;

    /** Context */
    private Context mContext;

    /** TalkMsg */
    private BaseTalkMsg mMsgObj;

    /** 构造函数 */
    public MsgItemOfReceivedText(Context c, View view)
    {
        mContext = c;
        mRootView = view;
        mNameTV = (ResizeTextView) view.findViewById(R.id.sendername);
        mHeaderPhoto = (HeaderPhotoImageView) view.findViewById(R.id.senderphoto);
        mCreateTime = (TextView) view.findViewById(R.id.msgtime);
        mContentTV = (ResizeTextView) view.findViewById(R.id.txt_mmsContent);

        // The 17 is read as scaled pixels, the default unit of TextView.setTextSize;
        // setItemContent later reads the resulting size back in pixels to scale the faces.
        mContentTV.setTextSize(17);
        
        //内容长按出菜单
        mContentTV.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // The cast requires the Context given to the constructor to be a MsgListActivity.
                MsgListActivity m = (MsgListActivity) mContext;
                m.showContextMenu(mMsgObj);
                // Returning false leaves the long press unconsumed, so the text view's own
                // long-press handling can still run after the menu request.
                return false;
            }
        });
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
        float fontSize = mContentTV.getTextSize();
        // Passing the pixel size from getTextSize lets the parsed faces match the height of the
        // rendered text.
        mContentTV.setText(TalkUtils.parseMsgFace(mContext, mMsgObj.content, 0, fontSize));
        mContentTV.setBackgroundResource(R.drawable.bg_mms_receive);
    }

    @Override
    public void setProgressValue(String serialNum)
    {
        // Text rows have no download, so progress notices are ignored.
        return;
    }

    @Override
    public void setImageContent(String serialNum, Bitmap mImage)
    {
        return;
    }

    @Override
    public void setHeaderImage(long uid, int type, int authDoctor, Bitmap header,int groupType)
    {
        if(mMsgObj != null && mMsgObj.senderUid == uid && header != null) {
            mHeaderPhoto.setHeaderImg(header, type, authDoctor,true,false,groupType);
        }
    }
}
