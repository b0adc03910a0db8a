/*
 * Describes one conversation (talk) with its metadata, last message and member ids. It implements
 * Indexable with talkId as key and lastMsgTime as time, so talks can sit in an IndexedList.
 * matchName builds a highlighted display name for search results.
 */
package com.zallano.clinic.android.entity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.system.SLYSH;

import java.util.List;

public class BaseTalk implements Indexable {

	private static final String TAG = BaseTalk.class.getSimpleName();

	/**
	 * Built once when the class is first loaded, reading the highlight colour through
	 * SLYSH.context, so that context must already be set by then; one span object is shared by
	 * every talk.
	 */
	private static BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(SLYSH.context.getResources()
			.getColor(R.color.search_Highlight));
	private static int HIGH_LIGHT_FLAG = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

	public String talkId;// Talk的编号
	/**
	 * Numeric fields start at -1 to mean unset, and getTime and toString pass that -1 through
	 * unchanged.
	 */
	public int state = -1;// 表示用户是否可用
	public long regUid = -1;// Talk注册者
	public long createUid = -1;// Talk创建者
	public String talkName;// Talk名称
	public int talkType = -1;// Talk类型
	public int isRemind = -1;// 是否提醒，0:提醒，1:不提醒
	public long lastMsgId = -1;// 最后一条Msg的编号
	public long lastMsgTime = -1;// 最后一条Msg的时间
	public int maxMembersCnt = -1;// Talk里最大成员数
	public long createTime = -1;// 创建时间
	public long lastSyncTime = -1;// 最后修改时间
	public int unReadMsgCnt = -1;// 未读消息数量
	public PersonalInfo personInfo;

	public BaseTalkMsg lastMsgObj;// 最后一条Msg
	public List<Long> membersUid;// 成员uid
	public SpannableStringBuilder highLightName;

	/**
	 * Case-insensitive substring search of newString in talkName; highLightName is reset first, so
	 * a miss leaves it null. Example: talkName "Dr Li", newString "li" gives start 3, stop 5, and
	 * "Li" is highlighted. For talkType 2 the text becomes "Dr Li(n)" with n = membersUid.size() +
	 * 1; the span indexes still fit because the count is appended after the name. That branch
	 * needs membersUid to be non-null, and a null newString throws.
	 */
	public void matchName(String newString) {
		highLightName = null;
		String talkNameText;
		if (talkName == null) {
			talkNameText = "";
		} else {
			talkNameText = talkName;
		}
		String tmpTalkName = talkNameText.toUpperCase();
		String tmpMatchString = newString.toUpperCase();
		int start = tmpTalkName.indexOf(tmpMatchString);
		if (start != -1) {
			int stop = start + newString.length();
			if (talkType == 2) {
				highLightName = new SpannableStringBuilder(String.format("%s(%d)", talkNameText, membersUid.size() + 1));
			} else {
				highLightName = new SpannableStringBuilder(talkNameText);
			}
			highLightName.setSpan(backgroundColorSpan, start, stop, HIGH_LIGHT_FLAG);
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(TAG).append(" [");
		buffer.append("talkId=").append(talkId);
		buffer.append(", regUid=").append(regUid);
		buffer.append(", state=").append(state);
		buffer.append(", createUid=").append(createUid);
		buffer.append(", talkName=").append(talkName);
		buffer.append(", talkType=").append(talkType);
		buffer.append(", isRemind=").append(isRemind);
		buffer.append(", lastMsgId=").append(lastMsgId);
		buffer.append(", lastMsgTime=").append(lastMsgTime);
		buffer.append(", maxMembersCnt=").append(maxMembersCnt);
		buffer.append(", lastSyncTime=").append(lastSyncTime);
		buffer.append(", unReadMsgCnt=").append(unReadMsgCnt);
		buffer.append(", membersUid=").append(membersUid);
		buffer.append(", lastMsgObj=").append(lastMsgObj);
		buffer.append("]");
		return buffer.toString();
	}

	@Override
	public String getKey() {
		return talkId;
	}

	@Override
	public long getTime() {
		return lastMsgTime;
	}
}
