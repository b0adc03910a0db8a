/*
 * Message ids for profile, avatar, friend and doctor events. Each id is MSG_BASE plus a distinct
 * offset from 1 to 29, so SYNC_PERSONAL_AVATAR is 70001 and SYNC_FRIENDS_PROFILE_BY_ID is 70029.
 * The values are plain ints, so a receiver tells them apart only by number. If ids from two
 * message classes reach one handler, they must not share a value.
 */
package com.zallano.clinic.android.manager.message;

public class PersonalUiMessage {
    /**
     * 70000 keeps these ids in 70001–70029, well apart from TalkUiMessage's 30001–30152; changing
     * it moves every id below.
     */
    private static final int MSG_BASE = 70000;
    public static final int SYNC_PERSONAL_AVATAR                       = MSG_BASE + 1;
    public static final int MODIFY_SELF_PERSONAL_PROFILE               = MSG_BASE + 2;
    public static final int MODIFY_SELF_PERMISSION                     = MSG_BASE + 3;
    public static final int FEEDBACK                                   = MSG_BASE + 4;
    public static final int MODIFY_FRIEND_REMARK                       = MSG_BASE + 5;
    public static final int DELETE_FRIENDS                             = MSG_BASE + 6;
    public static final int SYNC_PERSONAL_PROFILES                     = MSG_BASE + 7;
    public static final int SYNC_FRIENDS_PROFILE                       = MSG_BASE + 8;
    public static final int SYNC_PERSONAL_THUMB_AVATAR                 = MSG_BASE + 9;
    public static final int RECEIVED_NOTIFY_CAF                        = MSG_BASE + 10;
    public static final int CONFIRM_ADD_FRIEND                         = MSG_BASE + 11;
    public static final int CONFIRM_ADD_MYDOCTOR                       = MSG_BASE + 12;//确认加我为医生
    public static final int ADD_FRIEND                                 = MSG_BASE + 13;
    public static final int ADD_MY_FAVORITE                            = MSG_BASE + 14;//加自己为合作医生
    public static final int RECEIVED_NOTIFY_MFG                        = MSG_BASE + 15;//添加联系人，好友请求，收到医生接受好友/删除好友/已拒绝请求
    public static final int RECEIVED_NOTIFY_IYM						   = MSG_BASE + 16;//收到好友新信息，IIV
    public static final int RECEIVED_NOTIFY_WAF						   = MSG_BASE + 17;//加对方为好友，并且是好友请求，收到添加请求/被拒绝请求消息
    public static final int SYNC_FRIEND_DETAIL_INFO						= MSG_BASE + 18;
    public static final int OPE_ATTENTION_ACTION                       = MSG_BASE + 19;
    public static final int ADD_MY_DOCTOR                              = MSG_BASE + 20;//已方为医生
    public static final int SYNC_SELF_PERONAL_INFO                     = MSG_BASE + 21;
    public static final int SYNC_PERSONAL_VERSIONS                     = MSG_BASE + 22;
    public static final int SYNC_DOC_CERTIFICATION_INFO                = MSG_BASE + 23;
    public static final int SYNC_FRIEND_URGENCY_INFO                   = MSG_BASE + 24;
    public static final int SYNC_ATTENTIONED_DOCTORS                   = MSG_BASE + 25;
    public static final int MATCH_MOBILE_ADDRESSLIST                   = MSG_BASE + 26;//根据手机通讯录匹配出 SKYSH上有哪些人，
    public static final int BSM_GET_MONEY_INFO                         = MSG_BASE + 27;//个人用户异步请求数据
    public static final int MODIFY_SELF_AVATAR                         = MSG_BASE + 28;
    /**
     * Offset 29 is the highest so far, so the next id would take MSG_BASE + 30.
     */
    public static final int SYNC_FRIENDS_PROFILE_BY_ID                 = MSG_BASE + 29;//根据用户ID 获取联系人属性
}
