package com.zallano.clinic.android.entity;

import android.text.TextUtils;

import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.TalkUtils;

/**
 * 文本消息对象
 */
public class TalkMsgOfText extends BaseTalkMsg {

	/**
	 * 创建一条发送的文本消息
	 * @param talkid 对话Id
	 * @param content 文本内容
	 * @return 文本消息，参数为空时返回null
	 */
	public static TalkMsgOfText buildSendTextMsg(String talkid, String content) {
		
		// Stays null when talkid or content is empty.
		TalkMsgOfText sendTextMsg = null;
		
		if(!TextUtils.isEmpty(talkid) && !TextUtils.isEmpty(content)) {
			
			// 获取当前用户uid
			long curr_uid = SLYSH.config.getLong("key.account.uid", 0L);
			
			// The sender is the local account read just above; it is 0 if none is stored.
			sendTextMsg = new TalkMsgOfText();

			// 对话ID（可能为聊天室ID）
			sendTextMsg.talkId = talkid;
			// 创建消息序列本地号（消息对象ID）
			sendTextMsg.msgSerialNum = TalkUtils.createMsgSerialNum(curr_uid);
			// 登记当前用户uid
			sendTextMsg.regUid = curr_uid;
			// 登记当前用户为消息发送者
			sendTextMsg.senderUid = curr_uid;
			// mime
			sendTextMsg.mime = "text/plain";
			// 登记消息类型
			sendTextMsg.type = TalkConstants.MMS_TYPE_SEND_TEXT;
			// 登记消息方向为发送
			sendTextMsg.direction = TalkConstants.MMS_DIRECTION_SEND;
			// 登记发送状态为发送中
			sendTextMsg.status = TalkConstants.MMS_STATUS_SEND_SENDING;
			// 发送的文本消息内容
			sendTextMsg.content = content;
			// 登记消息创建时间（毫秒数）
			sendTextMsg.createTime = System.currentTimeMillis();
			// 登记消息时间（秒数）
			sendTextMsg.msgTime = sendTextMsg.createTime / 1000;
			
		}
		
		// msgTime is createTime truncated to whole seconds.
		return sendTextMsg;
		
	}
	
	/**
	 * 创建一条待接收的文本消息
	 * @param talkid 对话Id
	 * @param msgSerialNum 消息序列号
	 * @param senderUid 消息发送者的uid
	 * @param content 文本内容
	 * @param msgTime 消息时间（秒数），不大于0时使用当前时间
	 * @return 文本消息，参数无效时返回null
	 */
	public static TalkMsgOfText buildReceiveTextMsg(String talkid, String msgSerialNum, long senderUid, String content, long msgTime) {
		
		// Null unless talkid, serial number, a positive senderUid and content are all present.
		TalkMsgOfText receiveTextMsg = null;
		
		if(!TextUtils.isEmpty(talkid) && !TextUtils.isEmpty(msgSerialNum) && senderUid > 0 && !TextUtils.isEmpty(content)) {
			
			// 获取当前用户uid
			long curr_uid = SLYSH.config.getLong("key.account.uid", 0L);
			
			// The serial number comes from the sender rather than being created locally, unlike
			// the send factory.
			receiveTextMsg = new TalkMsgOfText();
			
			// 登记消息对象ID
			receiveTextMsg.msgSerialNum = msgSerialNum;
			// 登记消息对话ID
			receiveTextMsg.talkId = talkid;
			// 登记当前用户uid
			receiveTextMsg.regUid = curr_uid;
			// 登记发送消息者
			receiveTextMsg.senderUid = senderUid;
			// 登记消息文本的mime
			receiveTextMsg.mime = "text/plain";
			// 登记消息类型
			receiveTextMsg.type = TalkConstants.MMS_TYPE_RECEIVE_TEXT;
			// 登记消息方向为接收
			receiveTextMsg.direction = TalkConstants.MMS_DIRECTION_RECEIVE;
			// 登记消息状态
			receiveTextMsg.status = TalkConstants.MMS_STATUS_RECEIVE_RECEIVED;
			// 登记消息内容
			receiveTextMsg.content = content;
			// 登记消息创建时间（毫秒数）
			receiveTextMsg.createTime = System.currentTimeMillis();
			// 登记消息时间（秒数）
			receiveTextMsg.msgTime = msgTime <= 0 ? receiveTextMsg.createTime / 1000 : msgTime;
			
		}
		
		// A msgTime of zero or less is replaced with the current time in seconds.
		return receiveTextMsg;
		
	}
	
}
