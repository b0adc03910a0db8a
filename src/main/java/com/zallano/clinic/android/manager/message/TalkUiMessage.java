/*
 * Message ids for chat, group talk, friend list, audio and message-list events, each MSG_BASE
 * (30000) plus an offset. The first three offsets are decimal and the rest hexadecimal.
 * Declaration order does not follow value order, so the ids run from 30001 up to 0x98 (30152) with
 * gaps. All offsets in the class are distinct, and a new one must be checked against the whole
 * list, not just its neighbours.
 */
package com.zallano.clinic.android.manager.message;

public class TalkUiMessage {
    private static final int MSG_BASE = 30000;
    /**
     * Decimal 1–3 give 30001–30003; the smallest hex offset is 0x0A (10), so the two do not
     * overlap.
     */
    public static final int MSG_SEND_SELF                     = MSG_BASE + 1;
    public static final int MSG_SEND_SD_NOT_EXIST             = MSG_BASE + 2;
    public static final int MSG_SEND_SD_ERROR                 = MSG_BASE + 3;
    /**
     * 0x50 is 80, so this is 30080; every offset from 0x50 through 0x6B is already used somewhere
     * in this class.
     */
    public static final int MSG_LOAD_DATA_FINISH              = MSG_BASE + 0x50;//加载消息内容完成
    public static final int MSG_LOAD_HISTROY_DATA_FINISH      = MSG_BASE + 0x51;//加载历史消息记录内容完毕
    public static final int GET_TALK_INFO                     = MSG_BASE + 0x37;
    public static final int GET_CONV_INFO_FINISH              = MSG_BASE + 0x52;
    public static final int APPLY_TALK                        = MSG_BASE + 0x36;
    /**
     * 0x79 is 121, giving 30121, next to SYNC_TALKINFO_AND_MEMBERINFO at 0x78.
     */
    public static final int QUERY_TALK_MEMBERS_FINISH         = MSG_BASE + 0x79;
    public static final int INVITE_MEMBER_TO_TALK             = MSG_BASE + 0x3A;//已方邀请好友加入讨论组后
    public static final int QUIT_TALK                         = MSG_BASE + 0x3B;
    public static final int KICK_MEMBER_FROM_TALK             = MSG_BASE + 0x3C;
    public static final int GET_MULTALK_INFO                  = MSG_BASE + 0x40;
    public static final int SET_MULTALK_INFO                  = MSG_BASE + 0x3F;
    public static final int MMS_RECEIVED_LMG_DISMISS          = MSG_BASE + 0x3E;//MMG组已经被解散
    /**
     * 0x14 is 20, giving 30020, the only id between the 0x0A–0x0B friend queries and the 0x32
     * block.
     */
    public static final int QUERY_MYDOCTORS_FINISH            = MSG_BASE + 0x14;
    /**
     * 0x32–0x40 (30050–30064) holds the talk list, membership and group-event ids, and every value
     * in that range is taken.
     */
    public static final int QUERY_ALLTALKS_FINISH             = MSG_BASE + 0x32;
    public static final int QUERY_SEARCH_TALK_FINISH          = MSG_BASE + 0x33;
    public static final int TALK_DELETE_SINGLE                = MSG_BASE + 0x34;
    public static final int TALK_DELETE_ALL                   = MSG_BASE + 0x35;
    /**
     * 0x0A is 10, so this is 30010, and 0x0B follows at 30011.
     */
    public static final int QUERY_ALLFRIENDS_FINISH           = MSG_BASE + 0x0A;
    public static final int QUERY_SEARCH_FRIEND_FINISH        = MSG_BASE + 0x0B;
    public static final int MSG_SEND_MMS                      = MSG_BASE + 0x55;
    public static final int MSG_RECEIVE_MMS                   = MSG_BASE + 0x59;
    public static final int PROCESS_SENDING_DOWNING_FINISH    = MSG_BASE + 0x54;
    public static final int MMS_RECEIVED_JMG                  = MSG_BASE + 0x38;//JMG邀请用户加入群
    public static final int MMS_RECEIVED_LMG_LEAVE            = MSG_BASE + 0x39;//收到MMG成员离开群
    public static final int MMS_RECEIVED_LMG_KICKOUT          = MSG_BASE + 0x3D;//MMG成员被踢出(自己被踢出，不会收到自己踢出的消息)
    public static final int UPDATE_VCARDS_INFO_FINISHED       = MSG_BASE + 0x53;
    public static final int EXECUTE_UPDATE_SENDINGMSG_TO_FAILED = MSG_BASE + 0x56;
    public static final int EXECUTE_UPDATE_DOWNINGMSG_TO_FAILED = MSG_BASE + 0x57;
    public static final int RESEND_SENDFAILED_MSG             = MSG_BASE + 0x58;
    public static final int PROCESS_BATCH_MRD                 = MSG_BASE + 0x5C;//批量处理MRD
    public static final int HIDDEN_TIP_NEWMSG                 = MSG_BASE + 0x5A;//隐藏新消息提示
    public static final int HIDDEN_TIP_NEWMSG_TIMER           = MSG_BASE + 0x5B;//隐藏消息提示的定时器
    public static final int PROCESS_BATCH_MMS_AND_MMG         = MSG_BASE + 0x5D;//批量插入接受到的MMS消息
    public static final int SCROLL_LAST_MSG_BOTTOM            = MSG_BASE + 0x67;//最后一条消息加载完成后滚动到底部
    public static final int SCROLL_MSG_BOTTOM                 = MSG_BASE + 0x66;//滚动到底部
    public static final int MSG_PLAY_PLAYING_AUDIO            = MSG_BASE + 0x64;
    public static final int MSG_PLAY_STOP_AUDIO               = MSG_BASE + 0x65;
    public static final int SYNC_TALKINFO_AND_MEMBERINFO      = MSG_BASE + 0x78;
    public static final int MSG_SELECTED_EMOJI                = MSG_BASE + 0x63;//表情选择
    public static final int MSG_STATE_CHANGE                  = MSG_BASE + 0x62;//消息发送成功
    public static final int MSG_DOWNLOAD_THUMNAIL             = MSG_BASE + 0x60;//下载缩略图
    public static final int MSG_DOWNLOAD_ATTACHMENT           = MSG_BASE + 0x61;//下载原图
    /**
     * 0x8C is 140, giving 30140.
     */
    public static final int UPDATE_YIXIN_TABBAR_STATUS        = MSG_BASE + 0x8C;
    public static final int MSG_DELETE_SINGLE                 = MSG_BASE + 0x5E;
    public static final int MSG_DELETE_ALL                    = MSG_BASE + 0x5F;
    //原图本地压缩成功
    public static final int IMAGE_COMPRESS_SUCCESS            = MSG_BASE + 0x68;
    //原图本地压缩失败
    public static final int IMAGE_COMPRESS_FAILED             = MSG_BASE + 0x69;
    /**
     * 0x96–0x98 are 150–152, giving 30150–30152, the highest ids in the class.
     */
    public static final int SCROLL_LISTVIEW_TOP               = MSG_BASE + 0x96;//滚动到顶部
    public static final int SCROLL_LISTVIEW_MIDDLE            = MSG_BASE + 0x97;//滚动到中间
    public static final int SCROLL_LISTVIEW_BOTTOM            = MSG_BASE + 0x98;//滚动到底部
    public static final int INSERT_FRIENDNOTIFY_MSG           = MSG_BASE + 0x6A;//插入一条好友请求消息
    public static final int INSERT_BATCH_FRIENDNOTIFY_MSGS    = MSG_BASE + 0x6B;//批量插入好友请求的消息
}
