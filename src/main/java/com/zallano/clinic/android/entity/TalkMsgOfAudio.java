/*
 * Builds audio chat messages for the outgoing and incoming directions. Two static factories fill
 * the inherited BaseTalkMsg fields and return null when the inputs fail their checks. Both take
 * duration in seconds, reject values not above AUDIO_MIN_DURATION, and cap it at 60.
 */
package com.zallano.clinic.android.entity;

import android.text.TextUtils;

import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.TalkUtils;

/***
 * 语音消息实体类
 */
public class TalkMsgOfAudio extends BaseTalkMsg {

    public TalkMsgOfAudio() {
        super();
    }

    /***
     * 构建语音消息实体对象（发送）
     */
    public static TalkMsgOfAudio buildSendAudioMsg(String talkid, String filepath, long duration) {
        TalkMsgOfAudio msgOfAudio = null;
        // The size from TalkUtils.getFileSize must be positive. Because duration is a long
        // compared against 0.5f, 0 is rejected and 1 passes.
        long fileSize = TalkUtils.getFileSize(filepath);//文件不能为空
        if (fileSize > 0 && !(duration <= TalkConstants.AUDIO_MIN_DURATION)) {
            // Owner and sender are both the uid stored under key.account.uid, or 0 if none is
            // stored.
            long currUid = SLYSH.config.getLong("key.account.uid", 0L);
            msgOfAudio = new TalkMsgOfAudio();
            msgOfAudio.talkId = talkid;
            msgOfAudio.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
            msgOfAudio.regUid = currUid;
            msgOfAudio.senderUid = currUid;
            msgOfAudio.mime = TalkUtils.getFileMime(filepath, TalkConstants.MMS_TYPE_SEND_AUDIO);
            msgOfAudio.type = TalkConstants.MMS_TYPE_SEND_AUDIO;
            msgOfAudio.direction = TalkConstants.MMS_DIRECTION_SEND;
            msgOfAudio.status = TalkConstants.MMS_STATUS_SEND_SENDING;
            msgOfAudio.fileName = TalkUtils.getFileName(filepath);
            msgOfAudio.filePath = filepath;
            msgOfAudio.fileSize = fileSize;
            // duration*1000 >= 60000 holds from 60 seconds up, so 75 becomes 60 and 59 stays 59.
            msgOfAudio.duration = (duration * 1000 >= 60000 ? 60 : duration);//限制最大的录音长度为60秒
            msgOfAudio.createTime = System.currentTimeMillis();
            // msgTime is createTime in seconds, e.g. 12345678 ms gives 12345.
            msgOfAudio.msgTime = msgOfAudio.createTime / 1000;
        }
        return msgOfAudio;
    }

    /***
     * 构建语音消息实体对象（接收）
     */
    public static TalkMsgOfAudio buildReceiveAudioMsg(String talkid, String msgSerialNum, long senderUid, String mime,
                                                      String fileName, long fileSize, long duration, long msgTime) {
        TalkMsgOfAudio msgOfAudio = null;
        // Checks ids, sender and mime but not fileSize, and the message gets no filePath.
        if (!TextUtils.isEmpty(talkid) && !TextUtils.isEmpty(msgSerialNum) && senderUid > 0 && !TextUtils.isEmpty(mime)
                && !(duration <= TalkConstants.AUDIO_MIN_DURATION)) {
            long currUid = SLYSH.config.getLong("key.account.uid", 0L);
            msgOfAudio = new TalkMsgOfAudio();
            msgOfAudio.talkId = talkid;
            msgOfAudio.msgSerialNum = msgSerialNum;
            msgOfAudio.regUid = currUid;
            msgOfAudio.senderUid = senderUid;
            msgOfAudio.mime = mime;
            msgOfAudio.type = TalkConstants.MMS_TYPE_RECEIVE_AUDIO;
            msgOfAudio.direction = TalkConstants.MMS_DIRECTION_RECEIVE;
            msgOfAudio.status = TalkConstants.MMS_STATUS_RECEIVE_RECEIVED;
            msgOfAudio.fileName = fileName;
            msgOfAudio.fileSize = fileSize;
            msgOfAudio.duration = (duration * 1000 >= 60000 ? 60 : duration); //限制最大的录音长度为60秒
            msgOfAudio.createTime = System.currentTimeMillis();
            // A msgTime of 0 or less falls back to the current time in seconds.
            msgOfAudio.msgTime = msgTime <= 0 ? (msgOfAudio.createTime / 1000) : msgTime;
        }
        return msgOfAudio;
    }
}
