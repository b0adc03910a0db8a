package com.zallano.clinic.android.entity;

public interface TalkConstants {

    /**
     * In seconds; the audio builders drop any duration at or below this, so 0.5 itself is
     * rejected.
     */
    float AUDIO_MIN_DURATION = 0.5f;//语音录制最小长度 0.5秒

    int AUDIO_MIN_SIZE = 1024;//音频文件最小尺寸 1k

    int MSG_CONTENT_MAX_CHAR_LENGTH = 1024;//文本消息最大长度 1024个字符

    int IMAGE_DEFAULT_WIDTH = 800;//缩略图的宽度

    int IMAGE_DEFAULT_HEIGHT = 800;//缩略图的高度

    /**
     * No comment marks the use of this 120 size, so check its callers before changing it.
     */
    int IMAGE_ENSURE_SEND_WIDTH = 120;

    int IMAGE_ENSURE_SEND_HEIGHT = 120;

    String MMS_MIME_TEXT = "text/plain";// 文本

    String MMS_MIME_IMAGE_JPEG = "image/jpeg"; // 图片

    String MMS_MIME_IMAGE_JPG = "image/jpg"; // 图片

    String MMS_MIME_IMAGE_PNG = "image/png"; // 图片

    String MMS_MIME_AUDIO_AMR = "audio/amr";// 语音

    String MMS_MIME_AUDIO_MP3 = "audio/mp3";// 语音

    String MMS_MIME_ATTACHMENT = "application/octet-stream";// 附件

    String MMS_MIME_LINKTOUCH = "link/touch"; //触点

    String MMS_MIME_NEARBY_SOS = "sos/nearby"; //sos

    String MMS_MIME_EVENT_JOIN = "event/join"; //拉人事件

    String MMS_MIME_EVENT_LEAVE = "event/leave"; //踢人事件

    /**
     * Send states run 1-5 and receive states 8-15, so a status value alone shows which direction
     * it belongs to.
     */
    int MMS_DIRECTION_SEND = 1;// 发送

    int MMS_DIRECTION_RECEIVE = 2;// 接收

    int MMS_READ_STATUS_NO = 0;// 未读

    int MMS_READ_STATUS_YES = 1;// 已读

    int MMS_STATUS_SEND_SENDING = 1;// 发送

    int MMS_STATUS_SEND_FAILED = 2;// 发送失败

    int MMS_STATUS_SEND_SENDED = 3;// 已发送

    int MMS_STATUS_SEND_ARRIVED = 4;// 已送达

    int MMS_STATUS_SEND_READED = 5;// 已读

    int MMS_STATUS_RECEIVE_RECEIVED = 8;// 收到了

    int MMS_STATUS_RECEIVE_THUMB_DOWNING = 9;// 下载缩略图中

    int MMS_STATUS_RECEIVE_THUMB_DOWNFAILED = 10;// 下载缩略图失败

    int MMS_STATUS_RECEIVE_THUMB_DOWNED = 11;// 下载缩略图成功

    int MMS_STATUS_RECEIVE_ATTACH_DOWNING = 12;// 下载原文件中

    int MMS_STATUS_RECEIVE_ATTACH_DOWNFAILED = 13;// 下载原文件失败

    int MMS_STATUS_RECEIVE_ATTACH_DOWNED = 14;// 下载原文件成功

    int MMS_STATUS_RECEIVE_READED = 15;// 已读

    /**
     * Send types are 0-5 and receive types start at 8, so the numbers do not overlap; events begin
     * at 16.
     */
    int MMS_TYPE_SEND_TEXT = 0; // 发送文本消息

    int MMS_TYPE_SEND_IMAGE = 1; // 发送图片

    int MMS_TYPE_SEND_AUDIO = 2; // 发送语音

    int MMS_TYPE_SEND_ATTACHMENT = 3; // 发送附件

    int MMS_TYPE_SEND_DOCTORADVICE = 4; // 发送医嘱

    int MMS_TYPE_SEND_LINKTOUCH = 5; // 发送触点

    int MMS_TYPE_RECEIVE_TEXT = 8; // 接收文本消息

    int MMS_TYPE_RECEIVE_IMAGE = 9; // 接收图片

    int MMS_TYPE_RECEIVE_AUDIO = 10; // 接收语音

    int MMS_TYPE_RECEIVE_ATTACHMENT = 11; // 接收附件

    int MMS_TYPE_RECEIVE_DOCTORADVICE = 12; // 接收医嘱

    int MMS_TYPE_EVENT_JOIN = 16; //拉人事件

    int MMS_TYPE_EVENT_LEAVE = 17; //踢人事件

    int MMS_TYPE_TIMETIP = 18; //时间提示控件

    int TALK_INFO_TYPE_SINGLE = 1; //聊天对象类型-单人聊天

    int TALK_INFO_TYPE_GROUP = 2; //聊天对象类型—组聊聊天

    int TALKNAME_MAX_LENGTH = 20;

    int IS_REMIND_YES = 1; //消息免打扰-是

    int IS_REMIND_NO = 0; //消息免打扰-否

    /**
     * Milliseconds: 60 * 60 * 1000 = 3600000, which is one hour.
     */
    int SYNC_TALKINFO_INTERVAL_TIME =  60 * 60 * 1000;//同步Talk的请求间隔（1小时）

    int GROUP_TYPE_TALK = 1; //聊天对象类型-圈子对话

    int GROUP_TYPE_CIRCLE = 2; //聊天对象类型-圈子

    int TALK_MAX_MEMBERS_COUNT = 100;//组聊天最大聊天人数
}
