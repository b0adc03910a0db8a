/*
 * Turns an indexed list of chat messages into list rows, choosing one of ten row layouts from each
 * message's numeric type. getView inflates a layout and its matching MsgItem holder, or reuses
 * both from a recycled row, then marks the message read and updates certain statuses through
 * TalkManager. It fills in the sender's name, time and photo, and hands the message to the holder.
 * An LRU cache maps message serial numbers to the holders now showing them. The refresh methods
 * use that cache to redraw one bound row in place, such as its status, progress, image or audio
 * state, without rebuilding the list.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.entity.IndexedList;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.widget.HeaderPhotoImageView;
import com.zallano.clinic.android.ui.widget.ResizeTextView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class MsgListAdapter extends BaseAdapter{
	
	public static final String TAG = MsgListAdapter.class.getSimpleName();
	
	/**
	 * Reported to the list as the number of view types; getItemViewType produces only values 0 to
	 * 9, plus -1 for unmapped types.
	 */
	private static final int TOTAL_ITEM_STYLE = 12;
	
	private static final int ITEM_STYLE_SEND_TEXT = 0;                
	private static final int ITEM_STYLE_RECEIVED_TEXT = 1;
	private static final int ITEM_STYLE_SEND_IMAGE = 2;
	private static final int ITEM_STYLE_RECEIVED_IMAGE = 3;
	private static final int ITEM_STYLE_SEND_AUDIO = 4;
	private static final int ITEM_STYLE_RECEIVED_AUDIO = 5;
	private static final int ITEM_STYLE_SEND_ATTACH = 6;
	private static final int ITEM_STYLE_RECEIVED_ATTACH = 7;
	private static final int ITEM_STYLE_TIMETIP = 8;
	private static final int ITEM_STYLE_EVENT = 9;
	
	/**
	 * Only the 30 most recently bound holders stay reachable. Refresh calls for a message whose
	 * holder was evicted do nothing until getView binds that message again.
	 */
	private static final int CACHE_SIZE = 30;
	
	private Context mContext;
	
	private IndexedList mAllData;
	
	/**
	 * Keyed by message serial number. getView keeps at most one key per holder, because a recycled
	 * holder is re-keyed to the message it now shows.
	 */
	private LruCache<String, MsgItem> mContentViews;
	
	private TalkManager mTalkManager;
	
	private Handler mUiHandler;
	
	/**
	 * Passed to every setItemContent call, so changing it affects rows as they are next bound or
	 * refreshed.
	 */
	private boolean mIsGroup;
	
	public MsgListAdapter (Context context, IndexedList msgs, Handler uiHandler) {
		mContext = context;
		mAllData = msgs;
		mUiHandler = uiHandler;
		mTalkManager = TalkManager.getInstance();
		mContentViews = new LruCache<String, MsgItem>(CACHE_SIZE);
	}
	
	public void setGroupType (boolean isGroup) {
		mIsGroup = isGroup;
	}

	@Override
	public int getCount() {
		return mAllData.size();
	}

	@Override
	public Object getItem (int position) {
		return mAllData.get(position);
	}

	@Override
	public long getItemId (int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return TOTAL_ITEM_STYLE;
	}
	
	/**
	 * Sent types 0 to 3 map to styles 0, 2, 4 and 6, and received types 8 to 11 map to styles 1,
	 * 3, 5 and 7. Type 18 maps to the time-tip style and types 16 and 17 to the event style. Any
	 * other type leaves -1.
	 */
	@Override
	public int getItemViewType (int position) {
		BaseTalkMsg msgObj = (BaseTalkMsg)mAllData.get(position);
		int type = -1;
		// map the message type to its item layout style
		switch (msgObj.type) {
		case 0:
			type = ITEM_STYLE_SEND_TEXT;
			break;
		case 1:
			type = ITEM_STYLE_SEND_IMAGE;
			break;
		case 2:
			type = ITEM_STYLE_SEND_AUDIO;
			break;
		case 3:
			type = ITEM_STYLE_SEND_ATTACH;
			break;
		case 8:
			type = ITEM_STYLE_RECEIVED_TEXT;
			break;
		case 9:
			type = ITEM_STYLE_RECEIVED_IMAGE;
			break;
		case 10:
			type = ITEM_STYLE_RECEIVED_AUDIO;
			break;
		case 11:
			type = ITEM_STYLE_RECEIVED_ATTACH;
			break;
		case 18:
			type = ITEM_STYLE_TIMETIP;
			break;
		case 16:
		case 17:
			type = ITEM_STYLE_EVENT;
			break;
		default:
			break;
		}
		return type;
	}
	
	/**
	 * Inflates with a null parent, so the inflated root has no layout params from the list. A
	 * style outside 0 to 9 returns null.
	 */
	private View buildItemView (int type) {
		View msgView = null;
		switch (type) {
		case ITEM_STYLE_SEND_TEXT:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_send_text, null);
			break;
		case ITEM_STYLE_SEND_IMAGE:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_send_pic, null);
			break;
		case ITEM_STYLE_SEND_AUDIO:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_send_voice, null);
			break;
		case ITEM_STYLE_SEND_ATTACH:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_send_file, null);
			break;
		case ITEM_STYLE_RECEIVED_TEXT:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_received_text, null);
			break;
		case ITEM_STYLE_RECEIVED_IMAGE:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_received_pic, null);
			break;
		case ITEM_STYLE_RECEIVED_AUDIO:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_received_voice, null);
			break;
		case ITEM_STYLE_RECEIVED_ATTACH:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_received_file, null);
			break;
		case ITEM_STYLE_TIMETIP:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_timetip, null);
			break;
		case ITEM_STYLE_EVENT:
			msgView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_event, null);
			break;
		default:
			break;
		}
		return msgView;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		BaseTalkMsg msgObj = (BaseTalkMsg)mAllData.get(position);
		int type = getItemViewType(position);
		MsgItem itemObj = null;
		// A new row gets a holder built for its style and stored as the view tag. The else branch
		// recovers that holder when the list recycles a row of the same view type.
		if (convertView == null) {
			convertView = buildItemView(type);
			switch (type) {
			case ITEM_STYLE_SEND_TEXT:
				itemObj = new MsgItemOfSendText(mContext, convertView);
				break;
			case ITEM_STYLE_SEND_IMAGE:
				itemObj = new MsgItemOfSendImage(mContext, mUiHandler, convertView);
				break;
			case ITEM_STYLE_SEND_AUDIO:
				itemObj = new MsgItemOfSendVoice(mContext, convertView);
				break;
			case ITEM_STYLE_SEND_ATTACH:
				itemObj = new MsgItemOfSendFile(mContext, convertView);
				break;
			case ITEM_STYLE_RECEIVED_TEXT:
				itemObj = new MsgItemOfReceivedText(mContext, convertView);
				break;
			case ITEM_STYLE_RECEIVED_IMAGE:
				itemObj = new MsgItemOfReceivedImage(mContext, mUiHandler, convertView);
				break;
			case ITEM_STYLE_RECEIVED_AUDIO:
				itemObj = new MsgItemOfReceivedVoice(mContext, convertView);
				break;
			case ITEM_STYLE_RECEIVED_ATTACH:
				itemObj = new MsgItemOfReceivedFile(mContext, convertView);
				break;
			case ITEM_STYLE_TIMETIP:
				itemObj = new MsgItemOfTimeTip(mContext, convertView);
				break;
			case ITEM_STYLE_EVENT:
				itemObj = new MsgItemOfEvent(mContext, convertView);
				break;
			default:
				break;
			}
			convertView.setTag(itemObj);
		} else {
			switch (type) {
			case ITEM_STYLE_SEND_TEXT:
				itemObj = (MsgItemOfSendText)convertView.getTag();
				break;
			case ITEM_STYLE_SEND_IMAGE:
				itemObj = (MsgItemOfSendImage)convertView.getTag();
				break;
			case ITEM_STYLE_SEND_AUDIO:
				itemObj = (MsgItemOfSendVoice)convertView.getTag();
				break;
			case ITEM_STYLE_SEND_ATTACH:
				itemObj = (MsgItemOfSendFile)convertView.getTag();
				break;
			case ITEM_STYLE_RECEIVED_TEXT:
				itemObj = (MsgItemOfReceivedText)convertView.getTag();
				break;
			case ITEM_STYLE_RECEIVED_IMAGE:
				itemObj = (MsgItemOfReceivedImage)convertView.getTag();
				break;
			case ITEM_STYLE_RECEIVED_AUDIO:
				itemObj = (MsgItemOfReceivedVoice)convertView.getTag();
				break;
			case ITEM_STYLE_RECEIVED_ATTACH:
				itemObj = (MsgItemOfReceivedFile)convertView.getTag();
				break;
			case ITEM_STYLE_TIMETIP:
				itemObj = (MsgItemOfTimeTip)convertView.getTag();
				break;
			case ITEM_STYLE_EVENT:
				itemObj = (MsgItemOfEvent)convertView.getTag();
				break;
			default:
				break;
			}
		}
		// Only message types below 16 are cached, so time tips (18) and events (16, 17) are never
		// found by the refresh methods. The loop runs over a snapshot copy because entries are
		// removed during iteration. For example, holder H showed message A and is recycled for B:
		// the entry A→H is removed and B→H is added, so a later refresh for A cannot redraw B's
		// row.
		if (msgObj.type < 16) {
			for (Map.Entry<String, MsgItem> entry : mContentViews.snapshot().entrySet()) {
				if (entry.getValue() == itemObj) {
					mContentViews.remove(entry.getKey());
				}
			}
			mContentViews.put(msgObj.msgSerialNum, itemObj);
		}
		// Fires only for a received message (direction 2) whose serial number matches the one
		// MsgListActivity holds in tipMsgSerialNum.
		if (msgObj.direction == 2 && !TextUtils.isEmpty(MsgListActivity.tipMsgSerialNum) && msgObj.msgSerialNum.equals(MsgListActivity.tipMsgSerialNum)) {
			mUiHandler.sendEmptyMessage(30090);
		}
		// For received messages, type 8 qualifies at status 8 and every other type at status 14.
		// Either case is moved to status 15 in memory and through TalkManager.
		boolean needModifyStatus = false;
		if (msgObj.direction == 2) {
			if (msgObj.type == 8) {
				if (msgObj.status == 8) {
					needModifyStatus = true;
				}
			} else {
				if (msgObj.status == 14) {
					needModifyStatus = true;
				}
			}
		}
		if (needModifyStatus) {
			msgObj.status = 15;
			mTalkManager.changeMsgStatus(msgObj.msgSerialNum, 15);
		}
		// The flag is set on the object before calling TalkManager, so later binds of the same
		// message skip the update.
		if (msgObj.readStatus != 1) {
			msgObj.readStatus = 1;
			mTalkManager.updateSingleMsgHasRead(msgObj.msgSerialNum);
		}
		if (msgObj.type < 16) {
			setPublicInfo(convertView, msgObj);
		}
		itemObj.setItemContent(msgObj, mIsGroup);
		return convertView;
	}
	
	/**
	 * Looks up the sender, bound views and time labels by fixed ids, so every layout for types
	 * below 16 must contain sendername, senderphoto and msgtime.
	 */
	private void setPublicInfo (View convertView, BaseTalkMsg msgObj) {
		ResizeTextView mNameTV = (ResizeTextView)convertView.findViewById(R.id.sendername);
		HeaderPhotoImageView mHeaderPhoto = (HeaderPhotoImageView)convertView.findViewById(R.id.senderphoto);
		TextView createTime = (TextView)convertView.findViewById(R.id.msgtime);
		// With no PersonalInfo for the sender, the raw uid is shown as the name and the photo
		// falls back to the default header image.
		PersonalInfo personObj = MsgListActivity.sendMsgPersonInfos.get(msgObj.senderUid);
		if (personObj == null) {
			mNameTV.setText(String.valueOf(msgObj.senderUid));
		} else {
			mNameTV.setText(personObj.getName());
		}
		// createTime is used as milliseconds, while msgTime is in seconds and is multiplied by
		// 1000. The cast comes before the multiplication, so the product is computed as a long.
		// When both fall on the same day in the default time zone, only "HH:mm" is shown.
		// Otherwise the row shows "MM-dd", a line break, then "HH:mm".
		if (new SimpleDateFormat("yyyy-MM-dd").format(new Date(msgObj.createTime)).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date((long)msgObj.msgTime * 1000)))) {
			createTime.setText(new SimpleDateFormat("HH:mm").format(((long)msgObj.msgTime * 1000)));
		} else {
			createTime.setText(new SimpleDateFormat("MM-dd").format(((long)msgObj.msgTime * 1000)) + "\r\n" + new SimpleDateFormat("HH:mm").format(((long)msgObj.msgTime * 1000)));
		}
		if (personObj != null) {
			SLYSH.nrKit.setImageView(mHeaderPhoto, personObj.source_image_url, R.mipmap.img_default_header_user);
		} else {
			SLYSH.nrKit.setImageView(mHeaderPhoto, "", R.mipmap.img_default_header_user);
		}
		// Tags the photo view with the sender uid of the message just bound. A recycled row
		// therefore carries the current sender, not the previous one.
		mHeaderPhoto.setTag(msgObj.senderUid);
		mHeaderPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick (View v) {
			}
		});
	}
	
	/**
	 * Redraws the row only if its holder is still cached under this serial number, meaning it was
	 * bound recently and not re-keyed. Otherwise the new state appears at the next getView.
	 */
	public void refreshMsgStatus (BaseTalkMsg msgObj) {
		MsgItem itemContent = mContentViews.get(msgObj.msgSerialNum);
		if (itemContent != null) {
			itemContent.setItemContent(msgObj, mIsGroup);
		}
	}
	
	/**
	 * 更新进度
	 * @param msgSerialNum
	 * @param progress
	 */
	public void refreshProgress (String msgSerialNum, int progress) {
		// Only the serial number is forwarded to the holder. A message with no cached holder is
		// skipped silently.
		MsgItem itemContent = mContentViews.get(msgSerialNum);
		if (itemContent != null)
			itemContent.setProgressValue(msgSerialNum);
	}
	
	/**
	 * 更新头像图片
	 * @param uid
	 * @param bmp
	 */
	public void refreshHeaderImage (long uid, Bitmap bmp) {
		// Walks every cached holder and gives each the uid, so each holder can ignore rows from
		// other senders. If the uid has no PersonalInfo, no holder is updated.
		Collection<MsgItem> list = mContentViews.snapshot().values();
		Iterator<MsgItem> it = list.iterator();
		while (it.hasNext()) {
			MsgItem obj = it.next();
			PersonalInfo personObj = MsgListActivity.sendMsgPersonInfos.get(uid);
			if (personObj != null) {
				obj.setHeaderImage(uid, personObj.subRole, -1, bmp, personObj.subRole);
			}
		}
	}
	
	/**
	 * 更新图片消息的内容图
	 * @param msgSerialNum
	 * @param bmp
	 */
	public void refreshImageOfItem (String msgSerialNum, Bitmap bmp) {
		// Returns early when the serial number is no longer in the adapter's data, so a late image
		// load for a removed message is dropped.
		BaseTalkMsg msgObj = (BaseTalkMsg)mAllData.get(msgSerialNum);
		if (msgObj == null)
			return;
		MsgItem itemContent = mContentViews.get(msgSerialNum);
		if (itemContent != null)
			itemContent.setImageContent(msgSerialNum, bmp);
	}
	
	/**
	 * 播放录音时刷新item
	 * @param msgSerialNum
	 */
	public void controlAudioPlay (String msgSerialNum, boolean isPlay) {
		BaseTalkMsg msgObj = (BaseTalkMsg)mAllData.get(msgSerialNum);
		if (msgObj == null)
			return;
		// Type 2 maps to the sent-voice style and type 10 to the received-voice style, so these
		// casts match the holder classes getView creates for those types. Other types are ignored.
		if (msgObj.type == 2) {
			MsgItemOfSendVoice itemContent = (MsgItemOfSendVoice)mContentViews.get(msgSerialNum);
			if (itemContent != null)
				itemContent.updatePlayStatus(msgObj.msgSerialNum, isPlay);
		} else if (msgObj.type == 10) {
			MsgItemOfReceivedVoice itemContent = (MsgItemOfReceivedVoice)mContentViews.get(msgSerialNum);
			if (itemContent != null)
				itemContent.updatePlayStatus(msgObj.msgSerialNum, isPlay);
		}
	}
	
	/**
	 * The cache is set to null, so this must be the last call. Any later getView or refresh call
	 * would throw NullPointerException when it reaches the cache.
	 */
	public void releaseResource () {
		mContentViews.evictAll();
		mContentViews = null;
	}

}
