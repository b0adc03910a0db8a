/*
 * Shows a date divider row in the chat list, built from the bound message's createTime; the other
 * MsgItem callbacks do nothing.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.utility.DateTimeUtils;

public class MsgItemOfTimeTip implements MsgItem {

    private Context mContext;
    private View mRootView;
    private TextView mContentTV;
    private BaseTalkMsg mMsgObj;

    public MsgItemOfTimeTip(Context c, View rootView) {
        mContext = c;
        mRootView = rootView;
        mContentTV = (TextView) rootView.findViewById(R.id.msg_timetip);
    }

    @Override
    public View getItemView() {
        return mRootView;
    }

    @Override
    public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
        mMsgObj = msgObj;
        
        // Joins the app's simple date string and the platform weekday with one space; createTime
        // is passed to DateUtils, which reads it as epoch milliseconds.
        String dateStr = String.format("%s %s", DateTimeUtils.getStringDateSimpleCh(mMsgObj.createTime),
        		DateUtils.formatDateTime(mContext, mMsgObj.createTime, DateUtils.FORMAT_SHOW_WEEKDAY));
        mContentTV.setText(dateStr);
    }

    /**
     * A time tip has no upload progress, avatar or image, so these callbacks are left empty.
     */
    @Override
    public void setProgressValue(String msgSerialNum) {

    }

    @Override
    public void setHeaderImage(long uid, int role, int authDocotor, Bitmap bmp, int subRole) {

    }

    @Override
    public void setImageContent(String msgSerialNum, Bitmap bmp) {
    }

}
