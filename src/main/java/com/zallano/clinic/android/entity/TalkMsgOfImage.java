package com.zallano.clinic.android.entity;

import android.text.TextUtils;

import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.TalkUtils;

/**
 * Image message; sending uses type 1 with mime taken from the path, receiving uses type 9.
 */
public class TalkMsgOfImage extends BaseTalkMsg {

	/**
	 * 创建一条发送中的图片消息
	 * @param talkid 对话Id
	 * @param imagePath 要发送的图片
	 * @return 图片消息，参数为空时返回null
	 */
	public static TalkMsgOfImage buildSendImageMsg(String talkid, String imagePath) {
		
		// Stays null unless talkid and imagePath are both non-empty.
		TalkMsgOfImage sendImageMsg = null;
		
		// The path is only checked for emptiness; mime, name and size are all derived from it
		// below.
		if(!TextUtils.isEmpty(talkid) && !TextUtils.isEmpty(imagePath)) {
			
			// 获取当前用户uid
			long curr_uid = SLYSH.config.getLong("key.account.uid", 0L);
			
			// One uid read feeds the serial number, regUid and senderUid, so all three agree.
			sendImageMsg = new TalkMsgOfImage();

			// 对话ID（可能为聊天室ID）
			sendImageMsg.talkId = talkid;
			// 创建消息序列本地号（消息对象ID）
			sendImageMsg.msgSerialNum = TalkUtils.createMsgSerialNum(curr_uid);
			// 登记当前用户uid
			sendImageMsg.regUid = curr_uid;
			// 登记当前用户为消息发送者
			sendImageMsg.senderUid = curr_uid;
			// 登记发送图片的mime
			sendImageMsg.mime = TalkUtils.getFileMime(imagePath, 1);
			// 登记消息类型
			sendImageMsg.type = TalkConstants.MMS_TYPE_SEND_IMAGE;
			// 登记消息方向为发送
			sendImageMsg.direction = TalkConstants.MMS_DIRECTION_SEND;
			// 登记发送状态为发送中
			sendImageMsg.status = TalkConstants.MMS_STATUS_SEND_SENDING;
			// 发送的图片名
			sendImageMsg.fileName = TalkUtils.getFileName(imagePath);

			// 发送的图片路径
			sendImageMsg.filePath = imagePath;
			// 发送的图片的大小
			sendImageMsg.fileSize = TalkUtils.getFileSize(imagePath);
			// 登记消息创建时间（毫秒数）
			sendImageMsg.createTime = System.currentTimeMillis();
			// 登记消息时间（秒数）
			sendImageMsg.msgTime = sendImageMsg.createTime / 1000;
			
		}
		
		// The caller must handle a null return.
		return sendImageMsg;
		
	}
	
	/**
	 * 创建一条待接收的图片消息
	 * @param talkid 对话Id
	 * @param msgSerialNum 消息序列号
	 * @param senderUid 消息发送者的uid
	 * @param mime mime类型
	 * @param fileName 图片名
	 * @param fileSize 图片大小
	 * @param msgTime 消息时间（秒数），不大于0时使用当前时间
	 * @return 图片消息，参数无效时返回null
	 */
	public static TalkMsgOfImage buildReceiveImageMsg(String talkid, String msgSerialNum, long senderUid, String mime, String fileName, long fileSize, long msgTime) {
		
		// Null unless all checks pass.
		TalkMsgOfImage receiveImageMsg = null;
		
		// fileName is not checked here, so a received image may carry an empty or null name.
		if(!TextUtils.isEmpty(talkid) && !TextUtils.isEmpty(msgSerialNum) && senderUid > 0 && !TextUtils.isEmpty(mime) && fileSize > 0) {
			
			// 获取当前用户uid
			long curr_uid = SLYSH.config.getLong("key.account.uid", 0L);
			
			// Status 8 with direction 2 marks it as waiting to be received, as in the file and
			// text receive factories.
			receiveImageMsg = new TalkMsgOfImage();
			
			// 登记消息对话ID
			receiveImageMsg.talkId = talkid;
			// 登记消息对象ID
			receiveImageMsg.msgSerialNum = msgSerialNum;
			// 登记当前用户uid
			receiveImageMsg.regUid = curr_uid;
			// 登记发送消息者
			receiveImageMsg.senderUid = senderUid;
			// 登记接收图片的mime
			receiveImageMsg.mime = mime;
			// 登记消息类型
			receiveImageMsg.type = TalkConstants.MMS_TYPE_RECEIVE_IMAGE;
			// 登记消息方向为接收
			receiveImageMsg.direction = TalkConstants.MMS_DIRECTION_RECEIVE;
			// 登记消息状态为待接收
			receiveImageMsg.status = TalkConstants.MMS_STATUS_RECEIVE_RECEIVED;
			// 登记消息文件名
			receiveImageMsg.fileName = fileName;
			// 图片的大小
			receiveImageMsg.fileSize = fileSize;
			// 登记消息创建时间（毫秒数）
			receiveImageMsg.createTime = System.currentTimeMillis();
			// 登记消息时间（秒数）
			receiveImageMsg.msgTime = msgTime <= 0 ? receiveImageMsg.createTime / 1000 : msgTime;
			
		}
		
		// msgTime of zero or less is replaced by createTime divided by 1000.
		return receiveImageMsg;
		
	}
	
}
