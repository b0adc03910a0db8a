/*
 * Contract for a chat message row: it exposes its root view, binds a message, and accepts
 * progress, image and sender-avatar updates keyed by serial number or sender id.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.graphics.Bitmap;
import android.view.View;

import com.zallano.clinic.android.entity.BaseTalkMsg;

public interface MsgItem {
	public View getItemView();
	public void setItemContent(BaseTalkMsg msgObj,boolean isGroup);
	public void setProgressValue(String msgSerialNum);
	public void setImageContent(String msgSerialNum,Bitmap bmp);
	public void setHeaderImage(long uid,int role,int authDocotor,Bitmap bmp,int subRole);
}
