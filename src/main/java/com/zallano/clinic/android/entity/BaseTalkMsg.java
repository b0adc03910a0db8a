/*
 * Represents one chat message, carrying ids, sender, MIME type, direction, status, text or file
 * details and timestamps. It can be copied field by field, written to and rebuilt from an Android
 * Parcel, and indexed by msgSerialNum through Indexable. The Parcel write and read must keep the
 * same field order, because the stream carries no field names.
 */
package com.zallano.clinic.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseTalkMsg implements Indexable,Parcelable {

	private static final String TAG = BaseTalkMsg.class.getSimpleName();

	public long id = -1;
	/**
	 * Used as the Indexable key, so two messages with the same serial number replace each other in
	 * an IndexedList map.
	 */
	public String msgSerialNum;// 当前消息ID，用于控制消息幂等性
	public String talkId;// Talk的编号
	public long regUid = -1;// Talk注册者的Uid
	public long senderUid = -1;// 消息的发送者的Uid
	public String mime;// 消息的MIME类型
	public int type = -1;// 消息的类型
	public int direction = -1;// 消息的流向
	public int status = -1;// 表示消息的收发状态情况
	public String content;// 消息的内容
	public String fileName;// 文件传输文件的名称,含扩展名
	public long fileSize = -1;// 文件大小
	public long duration = -1;// 语音传输的音频长度
	public String thumbnailPath;// 录音和图片本地资源的缩略图的路径（撕图的时候用）
	public String filePath;// 录音和图片本地资源的路径
	public long msgTime = -1;// 服务端信息时间
	public long createTime = -1;// 信息创建时间
	public int readStatus = -1;// talk---0:未读 talk---1:已读，人脉通知---0:已处理由本人或他人服务端请求（自动回复）
								// 人脉通知---1:未处理由本人app客户端请求（缺省）
								// 人脉通知---2:没有处理意思（一般针对没有申请处理的对象）
	public boolean isGroup = false;

	/**
	 * Not copied by the copy constructor or written to the Parcel, so copies and unparcelled
	 * messages always have process 0.
	 */
	public int process = 0;
	public boolean isForwardMsg = false;

	public BaseTalkMsg() {

	}

	/**
	 * Shallow copy: strings are shared, and process is left at 0. A null copyMsg throws.
	 */
	public BaseTalkMsg(BaseTalkMsg copyMsg) {
		this.id = copyMsg.id;
		this.msgSerialNum = copyMsg.msgSerialNum;
		this.talkId = copyMsg.talkId;
		this.regUid = copyMsg.regUid;
		this.senderUid = copyMsg.senderUid;
		this.mime = copyMsg.mime;
		this.type = copyMsg.type;
		this.direction = copyMsg.direction;
		this.status = copyMsg.status;
		this.content = copyMsg.content;
		this.fileName = copyMsg.fileName;
		this.fileSize = copyMsg.fileSize;
		this.duration = copyMsg.duration;
		this.thumbnailPath = copyMsg.thumbnailPath;
		this.filePath = copyMsg.filePath;
		this.msgTime = copyMsg.msgTime;
		this.createTime = copyMsg.createTime;
		this.readStatus = copyMsg.readStatus;
		this.isGroup = copyMsg.isGroup;
		this.isForwardMsg = copyMsg.isForwardMsg;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(TAG).append(" [");
		buffer.append("id=").append(id);
		buffer.append(", msgSerialNum=").append(msgSerialNum);
		buffer.append(", talkId=").append(talkId);
		buffer.append(", regUid=").append(regUid);
		buffer.append(", senderUid=").append(senderUid);
		buffer.append(", mime=").append(mime);
		buffer.append(", type=").append(type);
		buffer.append(", direction=").append(direction);
		buffer.append(", status=").append(status);
		buffer.append(", content=").append(content);
		buffer.append(", fileName=").append(fileName);
		buffer.append(", fileSize=").append(fileSize);
		buffer.append(", duration=").append(duration);
		buffer.append(", thumbnailPath=").append(thumbnailPath);
		buffer.append(", filePath=").append(filePath);
		buffer.append(", msgTime=").append(msgTime);
		buffer.append(", createTime=").append(createTime);
		buffer.append(", readStatus=").append(readStatus);
		buffer.append(", isGroup=").append(isGroup);
		buffer.append(", isForwardMsg=").append(isForwardMsg);

		return buffer.toString();
	}

	@Override
	public String getKey() {
		return this.msgSerialNum;
	}

	@Override
	public long getTime() {
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.msgSerialNum);
		dest.writeString(this.talkId);
		dest.writeLong(this.regUid);
		dest.writeLong(this.senderUid);
		dest.writeString(this.mime);
		dest.writeInt(this.type);
		dest.writeInt(this.direction);
		dest.writeInt(this.status);
		dest.writeString(this.content);
		dest.writeString(this.fileName);
		dest.writeLong(this.fileSize);
		dest.writeLong(this.duration);
		dest.writeString(this.thumbnailPath);
		dest.writeString(this.filePath);
		dest.writeLong(this.msgTime);
		dest.writeLong(this.createTime);
		dest.writeInt(this.readStatus);
		dest.writeInt(this.isGroup ? 1 : 0);
		dest.writeInt(this.isForwardMsg ? 1 : 0);
	}

	public static final Parcelable.Creator<BaseTalkMsg> CREATOR = new Parcelable.Creator<BaseTalkMsg>() {

		@Override
		public BaseTalkMsg createFromParcel(Parcel source) {
			BaseTalkMsg obj = new BaseTalkMsg();

			obj.id = source.readLong();
			obj.msgSerialNum = source.readString();
			obj.talkId = source.readString();
			obj.regUid = source.readLong();
			obj.senderUid = source.readLong();
			obj.mime = source.readString();
			obj.type = source.readInt();
			obj.direction = source.readInt();
			obj.status = source.readInt();
			obj.content = source.readString();
			obj.fileName = source.readString();
			obj.fileSize = source.readLong();
			obj.duration = source.readLong();
			obj.thumbnailPath = source.readString();
			obj.filePath = source.readString();
			obj.msgTime = source.readLong();
			obj.createTime = source.readLong();
			obj.readStatus = source.readInt();
			obj.isGroup = source.readInt() != 0;
			obj.isForwardMsg = source.readInt() != 0;

			return obj;
		}

		@Override
		public BaseTalkMsg[] newArray(int size) {
			return new BaseTalkMsg[size];
		}

	};
}
