/*
 * Builds group-chat events for members being added or removed, encoding each one as actor uid,
 * separator, then target uids, and turns that encoded text back into display text. The two build
 * methods store the encoded form in content through getJoinOriginMsg or getLeaveOriginMsg.
 * getEventMsgForUI splits it again and passes the parts to buildJoinMsg or buildLeaveMsg. Those
 * phrase the sentence by whether the current user (the uid under key.account.uid) is the actor,
 * and they look up names through PersonalManager. When parsing fails, the encoded text is returned
 * unchanged.
 */
package com.zallano.clinic.android.entity;

import android.text.TextUtils;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.PersonalManager;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.TalkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 事件消息实体类
 */
public class TalkMsgOfEvent extends BaseTalkMsg {

    /**
     * getEventMsgForUI tests for this separator before SEPARATOR_LEAVE, so text containing both is
     * treated as a join.
     */
    private static final String SEPARATOR_JOIN = "@";//拉人消息的分隔符 执行者@被拉者

    private static final String SEPARATOR_LEAVE = "#";//踢人消息的分割符 执行者#被踢者

    public TalkMsgOfEvent() {
        super();
    }

    /***
     * 构建拉人事件实体对象（本地）
     */
    public static TalkMsgOfEvent buildJoinEventMsg(String talkid, long inviterUid, String attendeeUids, long msgTime) {
        TalkMsgOfEvent msgOfEvent = null;
        // Returns null unless talkid and attendeeUids are non-empty and inviterUid is positive.
        // The event is stored as sent by the current user and already read
        // (MMS_STATUS_SEND_READED), whoever the inviter is.
        if (!TextUtils.isEmpty(talkid) && inviterUid > 0 && !TextUtils.isEmpty(attendeeUids)) {
            long currUid = SLYSH.config.getLong("key.account.uid", 0L);
            msgOfEvent = new TalkMsgOfEvent();
            msgOfEvent.talkId = talkid;
            msgOfEvent.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
            msgOfEvent.regUid = currUid;
            msgOfEvent.senderUid = currUid;
            msgOfEvent.mime = TalkConstants.MMS_MIME_EVENT_JOIN;
            msgOfEvent.type = TalkConstants.MMS_TYPE_EVENT_JOIN;
            msgOfEvent.direction = TalkConstants.MMS_DIRECTION_SEND;
            msgOfEvent.status = TalkConstants.MMS_STATUS_SEND_READED;
            msgOfEvent.content = getJoinOriginMsg(inviterUid, attendeeUids);
            msgOfEvent.createTime = System.currentTimeMillis();
            msgOfEvent.msgTime = msgTime <= 0 ? (msgOfEvent.createTime / 1000) : msgTime;
        }
        return msgOfEvent;
    }

    /***
     * 构建踢人事件实体对象（本地）
     */
    public static TalkMsgOfEvent buildLeaveEventMsg(String talkid, long executeUid, String leaveUids, long msgTime) {
        TalkMsgOfEvent msgOfEvent = null;
        // Same checks and fields as the join builder, but with the leave mime, the leave type and
        // # as the separator.
        if (!TextUtils.isEmpty(talkid) && executeUid > 0 && !TextUtils.isEmpty(leaveUids)) {
            long currUid = SLYSH.config.getLong("key.account.uid", 0L);
            msgOfEvent = new TalkMsgOfEvent();
            msgOfEvent.talkId = talkid;
            msgOfEvent.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
            msgOfEvent.regUid = currUid;
            msgOfEvent.senderUid = currUid;
            msgOfEvent.mime = TalkConstants.MMS_MIME_EVENT_LEAVE;
            msgOfEvent.type = TalkConstants.MMS_TYPE_EVENT_LEAVE;
            msgOfEvent.direction = TalkConstants.MMS_DIRECTION_SEND;
            msgOfEvent.status = TalkConstants.MMS_STATUS_SEND_READED;
            msgOfEvent.content = getLeaveOriginMsg(executeUid, leaveUids);
            msgOfEvent.createTime = System.currentTimeMillis();
            msgOfEvent.msgTime = msgTime <= 0 ? (msgOfEvent.createTime / 1000) : msgTime;
        }
        return msgOfEvent;
    }

    /***
     * 获得拉人消息原文 执行者@被拉者
     */
    private static String getJoinOriginMsg(long inviterUid, String attendeeUids) {
        String content = "";
        // Gives an empty string when the inputs fail; inviter 12 with attendees "34,56" gives
        // "12@34,56".
        if (inviterUid > 0 && !TextUtils.isEmpty(attendeeUids)) {
            content = inviterUid + SEPARATOR_JOIN + attendeeUids;
        }
        return content;
    }

    /***
     * 获得踢人消息原文 执行者#被踢者
     */
    private static String getLeaveOriginMsg(long executeUid, String leaveUids) {
        String content = "";
        if (executeUid > 0 && !TextUtils.isEmpty(leaveUids)) {
            content = executeUid + SEPARATOR_LEAVE + leaveUids;
        }
        return content;
    }

    /***
     * 获得事件消息的显示文本
     */
    public static String getEventMsgForUI(String originMsg) {
        String content = originMsg;
        // Only non-empty text containing a separator is parsed; null, empty or separator-free text
        // is returned as it came.
        if (!TextUtils.isEmpty(originMsg) && originMsg.contains(SEPARATOR_JOIN)) {
            try {
                // Splits at the last separator: "12@34,56" gives actor "12" and targets "34,56". A
                // non-numeric actor makes parseLong throw, and the empty catch keeps the raw text.
                int pos = originMsg.lastIndexOf(SEPARATOR_JOIN);
                String inviterUid = originMsg.substring(0, pos);
                String attendeeUids = originMsg.substring(pos + 1);
                long inviterUidLong = Long.parseLong(inviterUid);
                // Exceptions from buildJoinMsg, including those from name lookups, are caught here
                // too and leave content as originMsg.
                content = buildJoinMsg(inviterUidLong, attendeeUids);
            } catch (Exception e) {

            }
        } else if (!TextUtils.isEmpty(originMsg) && originMsg.contains(SEPARATOR_LEAVE)) {
            try {
                int pos = originMsg.lastIndexOf(SEPARATOR_LEAVE);
                String executeUid = originMsg.substring(0, pos);
                String leaveUids = originMsg.substring(pos + 1);
                long executeUidLong = Long.parseLong(executeUid);
                content = buildLeaveMsg(executeUidLong, leaveUids);
            } catch (Exception e) {

            }
        }
        return content;
    }

    /***
     * 根据拉人消息原文构建显示文本
     */
    private static String buildJoinMsg(long inviterUid, String attendeeUids) {
        long currUid = SLYSH.config.getLong("key.account.uid", 0L);
        // Copies the uids into a new ArrayList so the removals below change only a local list.
        List<Long> memberUids = new ArrayList<>();
        memberUids.addAll(TalkUtils.splitUids(attendeeUids));
        String content;
        if (currUid == inviterUid) {//执行者=本人
            // getString fills the format resource with the arguments; the outer String.format
            // receives no arguments.
            content = String.format(SLYSH.context.getString(R.string.talk_join_format1, getNameByUids(memberUids)));
        } else {//执行者=好友
            // Drops the inviter so only the other attendees remain.
            memberUids.remove(Long.valueOf(inviterUid));
            // With current user 5 and "7@5,8": 7 is removed, 5 is found and removed, leaving [8],
            // so inviteStr becomes "," followed by 8's name.
            if (memberUids.contains(currUid)) {//我是被拉者之一
                memberUids.remove(Long.valueOf(currUid));
                String inviteStr = "";
                // Skips getNameByUids when the current user was the only other attendee, since an
                // empty list would make it throw.
                if (memberUids.size() > 0) {
                    inviteStr = "," + getNameByUids(memberUids);
                }
                content = String.format(SLYSH.context.getString(R.string.talk_join_format2, getNameByUid(inviterUid), inviteStr));
            } else {//我不是被拉者之一
                // Used when the current user is neither the inviter nor among the attendees.
                content = String.format(SLYSH.context.getString(R.string.talk_join_format3, getNameByUid(inviterUid), getNameByUids(memberUids)));
            }
        }
        memberUids.clear();
        return content;
    }

    /***
     * 根据踢人消息原文构建显示文本
     */
    private static String buildLeaveMsg(long executeUid, String leaveUids) {
        long currUid = SLYSH.config.getLong("key.account.uid", 0L);
        // Unlike the join path, the actor is not removed, and the list returned by splitUids is
        // used and cleared directly.
        List<Long> memberUids = TalkUtils.splitUids(leaveUids);
        String content;
        if (currUid == executeUid) {//执行者=本人
            content = String.format(SLYSH.context.getString(R.string.talk_leave_format1, getNameByUids(memberUids)));
        } else {//执行者=好友
            content = String.format(SLYSH.context.getString(R.string.talk_leave_format2, getNameByUids(memberUids)));
        }
        memberUids.clear();
        return content;
    }

    /***
     * 获得用户名[,隔开]
     */
    private static String getNameByUids(List<Long> uids) {
        // Looks up all uids in one call; any uid missing from the result goes to the uid buffer.
        Map<Long, PersonalInfo> membersInfo = PersonalManager.getInstance().getPersonBaseInfos(uids);
        StringBuffer names = new StringBuffer();
        StringBuffer mobiles = new StringBuffer();
        StringBuffer uidnums = new StringBuffer();
        // Each uid lands in exactly one buffer, chosen in the order remark, name, mobile, then the
        // uid itself.
        for (long uid : uids) {
            PersonalInfo perObj = membersInfo.get(uid);
            if (perObj == null) {//用户Id异常
                uidnums.append(uid).append(",");
            } else {
                if (!TextUtils.isEmpty(perObj.remark)) {//备注优先级最高
                    names.append(perObj.remark).append(",");
                } else if (!TextUtils.isEmpty(perObj.name)) {//名字其次
                    names.append(perObj.name).append(",");
                } else if (!TextUtils.isEmpty(perObj.mobile)) {//手机可选
                    mobiles.append(perObj.mobile).append(",");
                } else {//用户Id兜底
                    uidnums.append(uid).append(",");
                }
            }
        }
        // The output groups users by category, not by input order. Uid 3 with remark "A", uid 4
        // with only mobile "139" and unknown uid 9 give "A,139,9". retrurnStr starts out as the
        // names buffer itself, so the appends below extend it.
        StringBuffer retrurnStr = names;
        if (retrurnStr.length() == 0) {//这里先找到名字，再找手机，再找Id
            retrurnStr = mobiles;
        } else {
            if (mobiles.length() > 0) {
                retrurnStr.append(mobiles);
            }
        }
        if (retrurnStr.length() == 0) {
            retrurnStr = uidnums;
        } else {
            if (uidnums.length() > 0) {
                retrurnStr.append(uidnums);
            }
        }
        // Strips the trailing comma. An empty uids list leaves the buffer empty, so substring gets
        // index -1 and throws.
        if (retrurnStr.substring(retrurnStr.length() - 1).equals(",")) {
            retrurnStr.deleteCharAt(retrurnStr.length() - 1);
        }
        membersInfo.clear();
        return retrurnStr.toString();
    }

    /***
     * 获得用户名
     */
    private static String getNameByUid(long uid) {
        PersonalInfo perObj = PersonalManager.getInstance().queryPersonBaseInfo(uid);
        // Uses only the name, not the remark that getNameByUids prefers, and falls back to the uid
        // as text.
        return perObj != null ? perObj.getName() : String.valueOf(uid);
    }
}
