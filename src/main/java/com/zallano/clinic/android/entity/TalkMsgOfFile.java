package com.zallano.clinic.android.entity;

import android.text.TextUtils;

import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.TalkUtils;

/**
 * File message built by the factories below; the send factory fixes mime to octet-stream and type
 * 3, the receive factory uses type 11.
 */
public class TalkMsgOfFile extends BaseTalkMsg {

	/**
	 * 创建一条发送中的文件消息
	 * @param talkid 对话Id
	 * @param filePath 要发送的文件的路径
	 * @return 文件消息，参数为空时返回null
	 */
	public static TalkMsgOfFile buildSendFileMsg(String talkid, String filePath) {
		
		// Stays null unless every required argument passes the check, so callers must test the
		// result.
		TalkMsgOfFile sendFileMsg = null;
		
		// Only emptiness is checked; the file itself is not opened here, so a missing file still
		// yields a message.
		if(!TextUtils.isEmpty(talkid) && !TextUtils.isEmpty(filePath)) {
			
			// 获取当前用户uid
			long curr_uid = SLYSH.config.getLong("key.account.uid", 0L);
			
			// Read before building, so regUid, senderUid and the serial number all share one uid
			// value, possibly 0.
			sendFileMsg = new TalkMsgOfFile();

			// 对话ID（可能为聊天室ID）
			sendFileMsg.talkId = talkid;
			// 创建消息序列本地号（消息对象ID）
			sendFileMsg.msgSerialNum = TalkUtils.createMsgSerialNum(curr_uid);
			// 登记当前用户uid
			sendFileMsg.regUid = curr_uid;
			// 登记当前用户为消息发送者
			sendFileMsg.senderUid = curr_uid;
			// 登记发送文件的mime
			sendFileMsg.mime = "application/octet-stream";
			// 登记消息类型
			sendFileMsg.type = TalkConstants.MMS_TYPE_SEND_ATTACHMENT;
			// 登记消息方向为发送
			sendFileMsg.direction = TalkConstants.MMS_DIRECTION_SEND;
			// 登记发送状态为发送中
			sendFileMsg.status = TalkConstants.MMS_STATUS_SEND_SENDING;
			// 发送的文件名
			sendFileMsg.fileName = TalkUtils.getFileName(filePath);
			// 发送的文件路径
			sendFileMsg.filePath = filePath;
			// 发送的文件的大小
			sendFileMsg.fileSize = TalkUtils.getFileSize(filePath);
			// 登记消息创建时间（毫秒数）
			sendFileMsg.createTime = System.currentTimeMillis();
			// 登记消息时间（秒数）
			sendFileMsg.msgTime = sendFileMsg.createTime / 1000;
			
		}
		
		// Null when talkid or filePath is empty.
		return sendFileMsg;
		
	}
	
	/**
	 * 创建一条待接收的文件消息
	 * @param talkid 对话Id
	 * @param msgSerialNum 消息序列号
	 * @param senderUid 消息发送者的uid
	 * @param mime mime类型
	 * @param fileName 文件名
	 * @param fileSize 文件大小
	 * @param msgTime 消息时间（秒数），不大于0时使用当前时间
	 * @return 文件消息，参数无效时返回null
	 */
	public static TalkMsgOfFile buildReceiveFileMsg(String talkid, String msgSerialNum, long senderUid, String mime, String fileName, long fileSize, long msgTime) {
		
		// Null unless all checks pass; a file message with zero size is rejected.
		TalkMsgOfFile receiveFileMsg = null;
		
		// Unlike the image receive factory, an empty fileName is rejected here as well.
		if(!TextUtils.isEmpty(talkid) && !TextUtils.isEmpty(msgSerialNum) && senderUid > 0 && !TextUtils.isEmpty(mime) && !TextUtils.isEmpty(fileName) && fileSize > 0) {
			
			// 获取当前用户uid
			long curr_uid = SLYSH.config.getLong("key.account.uid", 0L);
			
			// regUid is the local account, while senderUid comes from the caller.
			receiveFileMsg = new TalkMsgOfFile();

			// 对话ID（可能为聊天室ID）
			receiveFileMsg.talkId = talkid;
			// 登记消息序列号
			receiveFileMsg.msgSerialNum = msgSerialNum;
			// 登记当前用户uid
			receiveFileMsg.regUid = curr_uid;
			// 登记消息发送者
			receiveFileMsg.senderUid = senderUid;
			// 登记文件的mime
			receiveFileMsg.mime = mime;
			// 登记消息类型
			receiveFileMsg.type = TalkConstants.MMS_TYPE_RECEIVE_ATTACHMENT;
			// 登记消息方向为接收
			receiveFileMsg.direction = TalkConstants.MMS_DIRECTION_RECEIVE;
			// 登记状态为待接收
			receiveFileMsg.status = TalkConstants.MMS_STATUS_RECEIVE_RECEIVED;
			// 文件名
			receiveFileMsg.fileName = fileName;
			// 文件的大小
			receiveFileMsg.fileSize = fileSize;
			// 登记消息创建时间（毫秒数）
			receiveFileMsg.createTime = System.currentTimeMillis();
			// 登记消息时间（秒数）
			receiveFileMsg.msgTime = msgTime <= 0 ? receiveFileMsg.createTime / 1000 : msgTime;
			
		}
		
		// msgTime falls back to createTime in seconds, e.g. 1700000000123 ms gives 1700000000.
		return receiveFileMsg;
		
	}
	
}
