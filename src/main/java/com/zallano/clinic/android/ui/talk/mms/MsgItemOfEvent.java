/*
 * Renders an event message as one line of text. setItemContent converts the message content
 * through TalkMsgOfEvent and shows the result, while progress, image and avatar updates do nothing
 * for this row type.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.entity.TalkMsgOfEvent;

public class MsgItemOfEvent implements MsgItem{
	private Context mContext;
	private View mRootView;
	private TextView mContentTV;
	private BaseTalkMsg mMsgObj;
	
	public MsgItemOfEvent(Context c,View rootView) {
		this.mContext = c;
		this.mRootView = rootView;
		mContentTV = (TextView)rootView.findViewById(R.id.msg_event);
	}
	
	@Override
	public View getItemView() {
		return this.mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		mMsgObj = msgObj;
		// Only the content is used; the group flag has no effect on event rows.
		String content = TalkMsgOfEvent.getEventMsgForUI(mMsgObj.content);
		mContentTV.setText(content);	
	}
	
	@Override
	public void setHeaderImage(long senderId, int senderRole, int authDocotor,Bitmap bmp,int subRole) {
		
	}

	@Override
	public void setProgressValue(String objId) {
	}

	@Override
	public void setImageContent(String msgSerialNum,Bitmap bmp) {
	}


}
