/*
 * Models one special chat-list entry for a bot-style account whose key starts with "bot_", such as
 * the team or clinic notice accounts, and supplies what the list row shows. Each of the four known
 * keys maps to a display name, an icon and a hint text. buildName fills tName from the string it
 * is given rather than from key, so callers pass the same key to both. getDescription prefers the
 * last message over the hint, and getKey and getTime expose key and lastMsgTime through Indexable.
 */
package com.zallano.clinic.android.entity;

import android.content.Context;

import com.zallano.clinic.android.R;

import java.io.Serializable;

/**
 * <p>
 * 除了所有常规对话的特殊对话人聊条项抽象基类，主要客户端
 * 自有的消息通知类项，微信里账号名叫“公众号“，该类主要展示和处
 * 理在聊天列表内，除了所有常规对话的特殊对话人聊条项
 * <BR />
 * 一种账号 ，且该账号产生的消息不是由自己（用户）发出，或只有
 * 发出回执的功能
 */
public class BaseOtherTalk implements Indexable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Prefix shared by every constant below; for example T_TEAM is "bot_team".
	 */
	public static final String T_BOT = "bot_";
	public static final String T_TEAM = T_BOT + "team";
	public static final String T_CLINIC_WELCOM = T_BOT + "clinic_welcom";
	public static final String T_CLINIC_DUMAI = T_BOT + "clinic_dumai";
	public static final String T_CLINIC_PRIDOC = T_BOT + "clinic_pridoc";

	// 特殊对话人聊条项账号，如“bot_team 系统_团队”
	public String key;
	public String tName;
	/**
	 * Both stay -1 until a value is assigned; getTime returns -1 as is for an entry with no
	 * message time.
	 */
	public long lastMsgTime = -1;
	public int unReadMsgCnt = -1;
	public BaseTalkMsg lastMsgObj;

	public void buildName(Context cxt, String s) {
		if (T_TEAM.equals(s)) {
			tName = cxt.getResources().getString(R.string.talk_list_server_team);
		} else if (T_CLINIC_WELCOM.equals(s)) {
			tName = cxt.getResources().getString(R.string.talk_list_server_welcom);
		} else if (T_CLINIC_DUMAI.equals(s)) {
			tName = cxt.getResources().getString(R.string.talk_list_clinic_dumai);
		} else if (T_CLINIC_PRIDOC.equals(s)) {
			tName = cxt.getResources().getString(R.string.talk_list_clinic_pridoc);
		} else {
			// Any unrecognised string gives an empty name, not null.
			tName = "";
		}
	}

	public int getIcon() {
		if (T_TEAM.equals(key)) {
			return R.mipmap.talk_list_ic_team;
		} else if (T_CLINIC_WELCOM.equals(key)) {
			return R.mipmap.talk_list_ic_clinic;
		} else if (T_CLINIC_DUMAI.equals(key)) {
			return R.mipmap.talk_list_ic_dumai;
		} else if (T_CLINIC_PRIDOC.equals(key)) {
			return R.mipmap.talk_list_ic_pridoc;
		}
		// Unknown or null keys fall back to this generic message icon.
		return R.mipmap.talk_list_news_msg_icon;
	}

	public String getName() {
		return tName;
	}

	/**
	 * Returns either the BaseTalkMsg or a hint String, so callers must check the type; an unknown
	 * key with no message yields an empty string.
	 */
	public Object getDescription(Context cxt) {
		if (lastMsgObj != null)
			return lastMsgObj;

		if (T_TEAM.equals(key)) {
			return cxt.getResources().getString(R.string.talk_list_server_team_hint);
		} else if (T_CLINIC_WELCOM.equals(key)) {
			return cxt.getResources().getString(R.string.talk_list_server_welcom_hint);
		} else if (T_CLINIC_DUMAI.equals(key)) {
			return cxt.getResources().getString(R.string.talk_list_klinic_dumai_hint);
		} else if (T_CLINIC_PRIDOC.equals(key)) {
			return cxt.getResources().getString(R.string.talk_list_klinic_pridoc_hint);
		}

		return "";
	}

	public boolean isSendOK() {
		// With no last message the entry counts as sent and this returns true.
		if (lastMsgObj == null)
			return true;
		// 自己发出（direction 1）且发送失败（status 2）时为未发送成功
		return !(lastMsgObj.direction == 1
				&& lastMsgObj.status == 2);
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public long getTime() {
		return lastMsgTime;
	}
}
