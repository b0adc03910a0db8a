/*
 * Keeps the local chat store, resource-file reference counts, message notifications and the chat
 * screen in step as messages are sent, received, downloaded and deleted. Callers use one lazily
 * created instance. Most operations write through TalkDao first. Only on a positive result do they
 * adjust files, set static refresh flags on MsgListActivity and post a numeric code to the
 * no-response UI handler that BaseManager provides. Outgoing messages go to HttpKit and come back
 * through onThreadResponse, which also routes thumbnail and attachment downloads to their result
 * handlers. Incoming push messages enter through onReceivedMMSAndMMG or onReceivedMMS; these
 * create missing one-to-one talks, store the messages and broadcast at most one notification per
 * stored message or per batch.
 */
package com.zallano.clinic.android.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.dao.PersonalDao;
import com.zallano.clinic.android.db.dao.TalkDao;
import com.zallano.clinic.android.entity.BaseTalk;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.entity.IndexedList;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.entity.TalkMsgOfAudio;
import com.zallano.clinic.android.entity.TalkMsgOfEvent;
import com.zallano.clinic.android.entity.TalkMsgOfFile;
import com.zallano.clinic.android.entity.TalkMsgOfImage;
import com.zallano.clinic.android.entity.TalkMsgOfText;
import com.zallano.clinic.android.manager.listener.LogoutListener;
import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.http.HttpKit;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;
import com.zallano.clinic.android.push.message.JMG;
import com.zallano.clinic.android.push.message.LMG;
import com.zallano.clinic.android.push.message.MMG;
import com.zallano.clinic.android.push.message.MMS;
import com.zallano.clinic.android.push.message.PushMessage;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.talk.mms.MsgListActivity;
import com.zallano.clinic.android.utility.AudioUtil;
import com.zallano.clinic.android.utility.FileLog;
import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.SDCardUtil;
import com.zallano.clinic.android.utility.TalkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkManager extends BaseManager implements BaseListener,
		LogoutListener {
	private static final String TAG = TalkManager.class.getSimpleName();
	/**
	 * 1000 * 60 * 2 = 120000 ms, two minutes. It is the delay before the follow-up messages posted
	 * by the send and download paths, and it is also the value handed to updateSendingToFail.
	 */
	public static final int UPDATE_SENDINGMSG_TO_FAILED = 1000 * 60 * 2;
	private static TalkManager mInstance;
	/**
	 * Serial-number list handed to processBatchMsgs. Any serial left in it is skipped when a batch
	 * picks a message to notify about, and the list is emptied after a batch stores messages or on
	 * logout.
	 */
	private List<String> repeatMsgSerials = new ArrayList<String>();
	/**
	 * Never reassigned in this class, so it stays true and every add or delete path keeps the
	 * resource-file reference counts.
	 */
	private boolean delRecource = true;
	/**
	 * While non-null, notifications for this talk id are suppressed. Any non-null value also stops
	 * the paths here from setting MsgListActivity refresh flags.
	 */
	private String notNeedSendNotifyTalkId = null;
	private HashMap<String, String> mSavedMulTalkIdCache = null;
	/**
	 * Ids of talks that currently have a notification shown. cancelNotify checks it and empties
	 * it.
	 */
	private List<String> mTalkIdCache = new ArrayList<String>();

	private TalkDao mTalkDao = new TalkDao();
	private PersonalDao mPersonDao = new PersonalDao();
	private PersonalManager mPersonManager = PersonalManager.getInstance();
	/**
	 * Captured once when the singleton is built, so a later change to SLYSH.htKit is not seen
	 * here.
	 */
	private HttpKit mKit = SLYSH.htKit;
	private List<String> mEventMsgs = new ArrayList<String>();

	private TalkManager() {
	}

	@Override
	protected void reinitDao() {
		// The base class reinitialises first, then both DAOs here are replaced so later queries
		// use fresh instances.
		super.reinitDao();
		mTalkDao = new TalkDao();
		mPersonDao = new PersonalDao();
	}

	@Override
	protected void finalize() throws Throwable {
		Print.d(TAG, "finalize -- executed.");
		super.finalize();
	}

	/**
	 * Synchronized lazy creation guarantees a single instance even when first called from several
	 * threads.
	 */
	public static synchronized TalkManager getInstance() {
		if (mInstance == null) {
			mInstance = new TalkManager();
		}
		return mInstance;
	}

	@Override
	public void onSlyShLogout() {
		Print.i(TAG, "onSlyShLogout");
		// Clears per-session state on logout so serials and suppression from the previous account
		// do not leak into the next.
		repeatMsgSerials.clear();
		if (mEventMsgs != null) {
			mEventMsgs.clear();
		}
		mEventMsgs = null;
		notNeedSendNotifyTalkId = null;
	}

	private void sendMainTabBarHandlerMsg() {
		queryUnreadMsgCount();
	}

	public void setnotNeedSendNotifyTalkId(String talkid) {
		this.notNeedSendNotifyTalkId = talkid;
	}

	public static void enterMsgListUI(Context context, String talkid) {
		context.startActivity(new Intent(context, MsgListActivity.class).putExtra("talk_id", talkid));
	}

	public IndexedList queryAllTAlkList() {
		return mTalkDao.queryAllTAlkList();
	}

	public int queryUnreadMsgCount() {
		return mTalkDao.queryUnReadCount();
	}

	public BaseTalk querySingleTalkInfo(String talkid) {
		return mTalkDao.querySingleTalkInfo(talkid);
	}

	public HashMap<String, String> getSavedMulTalkIds() {
		if (mSavedMulTalkIdCache == null) {
			mSavedMulTalkIdCache = new HashMap<String, String>();
		}
		return mSavedMulTalkIdCache;
	}

	/**
	 * Ignores the call when either the id or the name is null or empty, and creates the map on
	 * first use just as getSavedMulTalkIds does.
	 */
	public void addSavedMulTalkId(String mulTalkId, String mulTalkName) {
		if (!TextUtils.isEmpty(mulTalkId) && !TextUtils.isEmpty(mulTalkName)) {
			if (mSavedMulTalkIdCache == null) {
				mSavedMulTalkIdCache = new HashMap<String, String>();
			}
			mSavedMulTalkIdCache.put(mulTalkId, mulTalkName);
		}
	}

	public boolean isExistTalk(String talkid) {
		return mTalkDao.isExistTalk(talkid);
	}
	
	/**
	 * Creates a one-to-one talk whose id is the peer uid as a string, with type 1 and reminders
	 * on. The current account uid from config (0 if unset) is both owner and creator. The peer is
	 * added as a member only when the talk insert returns a positive row result.
	 */
	private long addSingTalk(long uid){
		BaseTalk obj = new BaseTalk();
		obj.talkId = String.valueOf(uid);
		obj.talkType = 1;
		obj.regUid = SLYSH.config.getLong("key.account.uid", 0);
		obj.createUid = SLYSH.config.getLong("key.account.uid", 0);
		obj.isRemind = 1;
		
		long result = mTalkDao.addTalk(obj);
		if(result>0){
			mTalkDao.addTalkMember(String.valueOf(uid), uid);
		}
		return result;
	}

	/**
	 * A talk id of "-1" means all talks. In that case every resource record is cleared, the
	 * notification is cancelled with an empty id, and the UI gets code 30053 instead of 30052.
	 * Resource paths for a single talk are gathered before its rows are deleted, so they can still
	 * be looked up by talk id.
	 */
	public long delTalk(String talkid) {
		List<String> resFiles = null;
		// Per-talk resource lookup is skipped for "-1" because that case clears all resource
		// records at once.
		if (this.delRecource && !"-1".equals(talkid)) {
			resFiles = mTalkDao.queryResFiles(talkid, 2);
		}
		
		long result = mTalkDao.delTalk(talkid);
		int what;
		if (talkid.equals("-1")) {
			what = 30053;
		} else {
			what = 30052;
		}
		if (result > 0) {
			if (this.delRecource) {
				if ("-1".equals(talkid)) {
					mTalkDao.clearAllResFiles();
				} else {
					for (String filepath : resFiles) {
						this.delResFile(filepath);
					}
				}
			}
			

			this.cancelNotify("-1".equals(talkid) ? ""
					: talkid);
			// Marks the chat screen to reload talk info when the deleted talk is the one open
			// there, or when all talks were removed.
			if (this.notNeedSendNotifyTalkId == null
					&& (talkid.equals("-1") || talkid
							.equals(MsgListActivity.currTalkId))) {
				MsgListActivity.needGetTalkInfo = true;
			}

			// arg1 is 0 on success and -1 when the DAO reported nothing deleted. The talk id
			// travels as the message object.
			sendNoResponseUiHandlerMsg(what, 0, talkid);
		} else {
			sendNoResponseUiHandlerMsg(what, -1, talkid);
		}

		return result;
	}

	@Deprecated
	public long clearTalkData(long uid) {
		long result = mTalkDao.clearTalkData(uid);
		if (result > 0) {
			mTalkDao.clearAllResFiles();
		}
		return result;
	}
	
	public long setRemindInTalk(String talkid,int isRemind){
		BaseTalk obj = new BaseTalk();
		obj.talkId = talkid;
		obj.regUid = SLYSH.config.getLong("key.account.uid", 0);
		obj.isRemind = isRemind;
		
		// Only the id, owner uid and reminder flag are set on the BaseTalk passed to updateTalk. A
		// value of 0 here makes sendNotify skip this talk.
		return this.mTalkDao.updateTalk(obj);
	}
	
	public long modifyTalkName(String talkid,String talkName){
		BaseTalk obj = new BaseTalk();
		obj.talkId = talkid;
		obj.regUid = SLYSH.config.getLong("key.account.uid", 0);
		obj.talkName = talkName;
		// A null name is stored as an empty string.
		if(talkName==null){
			obj.talkName = "";
		}
		
		long result = mTalkDao.updateTalk(obj);
		if (result > 0) {
			if (this.notNeedSendNotifyTalkId == null
					&& talkid.equals(MsgListActivity.currTalkId)) {
				MsgListActivity.needGetTalkInfo = true;

			}
		}
		
		return result;
	}
	
	public List<PersonalInfo> queryTalkMembers(String talkid){
		return mTalkDao.queryTalkMembers(talkid);
	}
	
	public List<Long> queryTalkMemberUids(String talkid){
		return this.mTalkDao.queryTalkMemberUids(talkid);
	}
	
	/**
	 * Mutates and returns the caller's list after removing uids that are already members. For
	 * example, [1, 2, 3] with existing members [2] becomes [1, 3].
	 */
	public List<Long> queryRealInvitedUids(String talkid,List<Long> uids){
		List<Long> existUids = this.mTalkDao.queryTalkMemberUids(talkid);
		uids.removeAll(existUids);
		return uids;
	}
	
	public List<Long> querySendMsgUids(String talkid){
		return this.mTalkDao.querySendMsgUids(talkid);
	}
	
	/**
	 * Reference count for a shared file path: reads the current count and writes it back plus one,
	 * so a path seen for the first time goes from 0 to 1.
	 */
	private long addResFile(String filepath) {
		int count = mTalkDao.queryResRecord(filepath);
		return mTalkDao.replaceResFile(filepath, ++count);
	}

	/**
	 * Reverse of addResFile. A count of 1 or less deletes the record; for example, a count of 3 is
	 * rewritten as 2.
	 */
	private void delResFile(String filepath) {
		int count = mTalkDao.queryResRecord(filepath);
		if (count <= 1) {
			mTalkDao.deleteResFile(filepath);
		} else {
			mTalkDao.replaceResFile(filepath, --count);
		}
	}

	public List<String> updateSendingToFail(String talkid) {
		return this.mTalkDao.updateSendingToFail(talkid,
				UPDATE_SENDINGMSG_TO_FAILED);
	}

	public List<String> updateDowningToFail(String talkid) {
		return this.mTalkDao.updateDowningToFail(talkid);
	}

	public List<BaseTalkMsg> queryMsgs(String talkid, long msgid, int limit) {
		return mTalkDao.queryMsgs(talkid, msgid, limit);
	}
	
	public List<BaseTalkMsg> queryHistoryMsgs(String talkid, long msgid, int limit) {
		return mTalkDao.queryHistoryMsgs(talkid, msgid, limit);
	}
	
	public BaseTalkMsg querySingleMsg(String msgSerialNum){
		return mTalkDao.querySingleMsg(msgSerialNum);
	}

	/**
	 * A result of zero still counts as success, so a talk with no messages still has its last
	 * message id reset to 0 and its notification cancelled. The UI code 30095 carries 0 or -1 as
	 * arg1.
	 */
	public long delMsgsInTalk(String talkid) {
		List<String> resFiles = null;
		if (this.delRecource) {
			resFiles = mTalkDao.queryResFiles(talkid, 2);
		}
		long result = mTalkDao.delMsgsInTalk(talkid);
		if (result >= 0) {
			BaseTalk obj = new BaseTalk();
			obj.talkId = talkid;
			// Reset so the talk no longer points at a message that was just deleted.
			obj.lastMsgId = 0;
			mTalkDao.updateTalk(obj);

			if (this.delRecource) {
				for (String filepath : resFiles) {
					this.delResFile(filepath);
				}
			}

			this.cancelNotify(talkid);
			if (this.notNeedSendNotifyTalkId == null
					&& talkid.equals(MsgListActivity.currTalkId)) {
				MsgListActivity.needLoadDataRepeat = true;
			}

			sendNoResponseUiHandlerMsg(30095, 0, talkid);
		} else {
			sendNoResponseUiHandlerMsg(30095, -1, talkid);
		}
		return result;
	}

	public long delSingleMsg(String msgSerialNum, String talkid) {
		List<String> resFiles = null;
		if (this.delRecource) {
			// The second argument selects lookup by message serial, unlike the talk-level lookups,
			// which pass 2.
			resFiles = mTalkDao.queryResFiles(msgSerialNum, 1);
		}
		long result = mTalkDao.delSingleMsg(msgSerialNum);
		if (result > 0) {
			// Recomputes the talk's last-message info, since the deleted message may have been the
			// latest.
			this.mTalkDao.updateTalkLastMsgInfo(talkid);
			if (this.delRecource) {
				for (String filepath : resFiles) {
					this.delResFile(filepath);
				}
			}

			sendNoResponseUiHandlerMsg(30094, 0, msgSerialNum);
		} else {

			sendNoResponseUiHandlerMsg(30094, -1, msgSerialNum);
		}

		return result;
	}

	public long changeMsgStatus(String msgserialnum, int status) {
		// Builds a BaseTalkMsg carrying only the serial and the new status, then passes it to
		// updateMsg.
		BaseTalkMsg msgObj = new BaseTalkMsg();
		msgObj.msgSerialNum = msgserialnum;
		msgObj.status = status;

		return this.mTalkDao.updateMsg(msgObj);
	}

	public long updateMsgsInTalkHasRead(String talkid) {
		return this.mTalkDao.updateMsgHasRead(talkid);
	}

	public long updateSingleMsgHasRead(String msgSerialNum) {
		BaseTalkMsg msgObj = new BaseTalkMsg();
		msgObj.msgSerialNum = msgSerialNum;
		msgObj.readStatus = 1;
		return this.mTalkDao.updateMsg(msgObj);
	}

	public String queryDraftContent(String talkid) {
		return this.mTalkDao.queryDraftContent(talkid);
	}

	public long replaceDraftContent(String talkid, String content) {
		return this.mTalkDao.replaceDraftContent(talkid, content);
	}

	/**
	 * Stops playback before telling the UI, so the screen updates after the audio has already
	 * ended.
	 */
	public void stopMsgVoice(String msgSerialNumber) {
		AudioUtil.getInstance().stopMMSOfVoice();
		sendNoResponseUiHandlerMsg(30101, 0, msgSerialNumber);
	}

	public void playMsgVoice(String msgSerialNumber) {
		sendNoResponseUiHandlerMsg(30100, 0, msgSerialNumber);
	}

	/**
	 * Returns 0 when external storage is present and has space. Otherwise it returns the UI code
	 * that the download paths forward to the screen.
	 */
	private int checkSDCardInfo() {
		if (!SDCardUtil.getExternalStorageCard()) {
			return 30002;// uicode:SD卡不存在
		}
		if (!SDCardUtil.diskSpaceAvailable()) {
			return 30003;// uicode:SD卡空间不足 存储空间不足,请清理后重试
		}
		return 0;
	}

	public List<BaseTalkMsg> queryImgsMsgs(String talkid) {
		return this.mTalkDao.queryImgs(talkid);
	}

	/**
	 * With an empty id, the notification is hidden if any talk is cached. With a real id, it is
	 * hidden only if that talk is cached. Either way the whole cache is emptied and one hide
	 * broadcast is sent.
	 */
	public void cancelNotify(String talkid) {
		if ((TextUtils.isEmpty(talkid) && this.mTalkIdCache.size() > 0)
				|| (!TextUtils.isEmpty(talkid) && this.mTalkIdCache
						.contains(talkid))) {
			mTalkIdCache.clear();
			Intent hideIntent = new Intent(
					"action.hide.mms.notification.slysh");
			SLYSH.context.sendBroadcast(hideIntent);
		}
	}

	/**
	 * Hides the talk message notification (the only one this manager raises) when a service order
	 * screen reached from the talk list comes to the front.
	 */
	public void cancelSOMTANotify() {
		cancelNotify("");
	}

	/**
	 * Skips the broadcast when the global key.mms.notification setting (default true) is off, or
	 * when the talk has isRemind 0. The talk id is remembered in mTalkIdCache so a later
	 * cancelNotify can hide the notification.
	 */
	private void sendNotify(BaseTalk talkObj, BaseTalkMsg msgObj) {
		if (talkObj == null || msgObj == null
				|| msgObj.talkId.equals(this.notNeedSendNotifyTalkId)) {
			return;
		}

		boolean isShowNotify = SLYSH.config.getBoolean(
				"key.mms.notification", true);
		if (isShowNotify && talkObj.isRemind == 0) {
			isShowNotify = false;
		}
		if (isShowNotify) {
			if (!mTalkIdCache.contains(talkObj.talkId)) {
				mTalkIdCache.add(talkObj.talkId);
			}
			// Always true here, so the notification always carries the talk id to open.
			boolean isEnterMsgUi = true;
			Intent showIntent = new Intent(
					"action.show.mms.notification.slysh");
			showIntent.putExtra("key.commen.title",
					this.getNotifyTitle());
			showIntent.putExtra("key.commen.content",
					this.getNotifyContent(msgObj));
			showIntent.putExtra("key.mms.notification.enter.msglist",
					isEnterMsgUi);
			if (isEnterMsgUi) {
				showIntent.putExtra("key.mms.notification.talk.id",
						talkObj.talkId);
			}
			SLYSH.context.sendBroadcast(showIntent);
		}
	}

	/**
	 * Appends the unread count to the title, capped for display. 5 unread gives "title (5)", 150
	 * gives "title (99+)", and 0 leaves the title unchanged.
	 */
	private String getNotifyTitle() {
		int unReadCnt = mTalkDao.queryUnReadCount();
		String title = SLYSH.context
				.getString(R.string.notify_received_mms_title);

		if (unReadCnt > 0) {
			title = String.format("%s (%s)", title,
					(unReadCnt > 99 ? "99+" : String.valueOf(unReadCnt)));
		}

		return title;
	}

	public String getNotifyContent(BaseTalkMsg msgObj) {
		PersonalInfo perInfo = mPersonDao.getPersonBaseInfo(msgObj.senderUid);
		if (perInfo == null) {
			// a new sender's profile is still being fetched (onReceivedMMS): shown by uid meanwhile
			perInfo = new PersonalInfo();
			perInfo.name = String.valueOf(msgObj.senderUid);
		}
		String content = null;
		// Types 8 to 12 are shown as "sender: text" or "sender: [label]". Text messages have their
		// face codes turned into aliases first. Types 16 and 17 use the event text with no sender.
		// Any other type yields null content.
		switch (msgObj.type) {
		case 8:
			String msgContent = TalkUtils.parseMsgFaceToAlias(
					SLYSH.context, msgObj.content);
			content = String.format("%s: %s", perInfo.getName(), msgContent);
			break;
		case 9:
			content = String.format("%s: [%s]", perInfo.getName(),
					SLYSH.context
							.getString(R.string.notify_received_mms_content_image));
			break;
		case 10:
			content = String.format("%s: [%s]", perInfo.getName(),
					SLYSH.context
							.getString(R.string.notify_received_mms_content_audio));
			break;
		case 11:
			content = String.format("%s: [%s]", perInfo.getName(),
					SLYSH.context
							.getString(R.string.notify_received_mms_content_file));
			break;
		case 12:
			content = String.format("%s: [%s]", perInfo.getName(),
					SLYSH.context
							.getString(R.string.notify_received_mms_content_doctoradvice));
			break;
		case 16:
		case 17:
			content = TalkMsgOfEvent.getEventMsgForUI(msgObj.content);
			break;
		default:
			break;
		}
		return content;
	}

	public void setMulTalkInfo(String talkid, int flag) {
	}

	public void getMulTalkInfo() {
	}

	public void createTalk(String uids, String talkName) {
		
	}

	public void inviteMembers(String talkid, List<Long> uids) {
	}

	public void leaveTalk(String talkid) {
	}

	public void kickMember(String talkid, long uid) {
	}
	
	//resend msg
	public void reSendTalkMms(String msgSerialNum,boolean isGroup) {
		BaseTalkMsg msgObj = this.querySingleMsg(msgSerialNum);
		// Restamps the message in seconds and sets it back to status 1. The file size is read
		// again from disk when one was recorded, because the file may have changed since the first
		// attempt.
		msgObj.msgTime = System.currentTimeMillis() / 1000L;
		msgObj.status = 1;
		msgObj.isGroup = isGroup;
		if(msgObj.fileSize>0){
			msgObj.fileSize = TalkUtils.getFileSize(msgObj.filePath);
		}
		long result =  this.mTalkDao.updateMsg(msgObj);
		if(result>0){
			// The UI is refreshed before the network send, so the screen already shows the new
			// state when the request starts.
			sendNoResponseUiHandlerMsg(30088, 0, msgSerialNum);//刷新界面,使之处于发送中状态
			mKit.sendTalkMms(msgObj);
			MsgListActivity.sendMsgTime = System.currentTimeMillis();
			Message msg = new Message();
			msg.what = 30086;
			msg.obj = msgObj.talkId;
			// The delayed 30086 follow-up is posted only while the UI handler reference is still
			// alive; otherwise no timeout message is scheduled.
			if (mNoResponseUiHandler != null
					&& mNoResponseUiHandler.get() != null) {
				mNoResponseUiHandler.get().sendMessageDelayed(msg,
						UPDATE_SENDINGMSG_TO_FAILED);
			}
		}
	}

	public void sendTalkMms(BaseTalkMsg msgObj) {
		// A one-to-one talk is created on first send. Its id must parse as a long here, or
		// Long.valueOf throws NumberFormatException.
		if(!msgObj.isGroup && !isExistTalk(msgObj.talkId)){
			addSingTalk(Long.valueOf(msgObj.talkId));
		}
		
		// addMsg's positive result is also used as the talk's last message id.
		long result = this.mTalkDao.addMsg(msgObj);
		if (result > 0) {
			this.mTalkDao.updateTalkLastMsgInfo(msgObj.talkId, result,
					msgObj.createTime);

			// Thumbnail and file paths each gain one reference, so deleting another message that
			// shares a file does not remove it.
			if (this.delRecource) {
				if (!TextUtils.isEmpty(msgObj.thumbnailPath)) {
					this.addResFile(msgObj.thumbnailPath);
				}
				if (!TextUtils.isEmpty(msgObj.filePath)) {
					this.addResFile(msgObj.filePath);
				}
			}

			// Resets the chat screen's reload, remembered-message and scrollbar state when this
			// talk is the one open there.
			if (this.notNeedSendNotifyTalkId == null
					&& msgObj.talkId.equals(MsgListActivity.currTalkId)) {
				MsgListActivity.needLoadDataRepeat = true;
				MsgListActivity.remberViewMsgInTalkId = null;
				MsgListActivity.scrollbarStatus = false;
			}

			// The UI gets code 30085 with the whole message object before the network send starts.
			this.sendNoResponseUiHandlerMsg(30085, 0, msgObj);

			mKit.sendTalkMms(msgObj);
			MsgListActivity.sendMsgTime = System.currentTimeMillis();
			if (mNoResponseUiHandler != null
					&& mNoResponseUiHandler.get() != null) {
				Message msg = new Message();
				msg.what = 30086;
				msg.obj = msgObj.talkId;
				mNoResponseUiHandler.get().sendMessageDelayed(msg,
						UPDATE_SENDINGMSG_TO_FAILED);
			}

		}
	}

	public void transmitMsg(BaseTalkMsg msgObj, String talkid,
			boolean forwardMsg) {
		BaseTalkMsg transmitObj = null;
		// Types 0/8, 1/9, 2/10 and 3/11 are rebuilt as new outgoing text, image, audio and file
		// messages for the target talk. Any other type is not forwarded at all.
		switch (msgObj.type) {
		case 0:
		case 8:
			transmitObj = TalkMsgOfText.buildSendTextMsg(talkid,
					msgObj.content);
			break;
		case 1:
		case 9:
			transmitObj = TalkMsgOfImage.buildSendImageMsg(talkid,
					msgObj.filePath);
			break;
		case 2:
		case 10:
			transmitObj = TalkMsgOfAudio.buildSendAudioMsg(talkid,
					msgObj.filePath, msgObj.duration);
			break;
		case 3:
		case 11:
			transmitObj = TalkMsgOfFile.buildSendFileMsg(talkid,
					msgObj.filePath);
			break;
		default:
			break;
		}
		if (transmitObj != null) {
			transmitObj.fileName = msgObj.fileName;
			if (!TextUtils.isEmpty(msgObj.mime)) {
				transmitObj.mime = msgObj.mime;
			}
			// No stored talk means the target is a one-to-one peer. Otherwise talkType 2 marks a
			// group.
			BaseTalk receivedTalkObj = this.querySingleTalkInfo(talkid);
			if (receivedTalkObj == null) { // 单聊
				transmitObj.isGroup = false;
			} else { // 群聊
				transmitObj.isGroup = (receivedTalkObj.talkType == 2);
			}

			transmitObj.isForwardMsg = forwardMsg;
			this.sendTalkMms(transmitObj);
		}
	}

	public void retrieveThumbImg(BaseTalkMsg msgObj) {
		int checkSDCard = checkSDCardInfo();
		File file = TalkUtils.getImageFile(msgObj.fileName, true);
		if (checkSDCard == 0 && file != null && file.exists()) {
			// The status is set only when it is below 10, so a message already at 10 or beyond is
			// not rewound by a thumbnail retry.
			if(msgObj.status < 10){
				msgObj.status = 9;
				mTalkDao.updateMsg(msgObj);
			}
			// The download starts only when the storage check passes and the target image file
			// already exists.
			mKit.getTalkMms(msgObj.msgSerialNum, true, file.getAbsolutePath());
		} else {
			if(msgObj.status < 10){
				msgObj.status = 10;
				mTalkDao.updateMsg(msgObj);
			}
		}

	}

	public void retrieveAttachment(BaseTalkMsg msgObj) {
		int checkSDCard = checkSDCardInfo();
		File file = null;
		// The storage location is chosen from the MIME substring: image, audio or video, or
		// anything else. The mime field must be non-null.
		if (msgObj.mime.contains("image")) {
			file = TalkUtils.getImageFile(msgObj.fileName, false);
		} else if (msgObj.mime.contains("audio")
				|| msgObj.mime.contains("video")) {
			file = TalkUtils.getAudioFile(msgObj.fileName);
		} else {
			file = TalkUtils.getFile(msgObj.fileName);
		}
		
		
		// On success the status becomes 12, the UI gets 30098 and a 30087 follow-up is scheduled.
		// On failure the status becomes 13 and the UI gets the storage code, or 30003 when storage
		// passed but no file was available.
		if (checkSDCard == 0 && file != null && file.exists()) {
			msgObj.status = 12;
			this.mTalkDao.updateMsg(msgObj);
			this.sendNoResponseUiHandlerMsg(30098, 0, msgObj.msgSerialNum);
			mKit.getTalkMms(msgObj.msgSerialNum, false, file.getAbsolutePath());
			MsgListActivity.downingMsgTime = System.currentTimeMillis();
			Message msg = new Message();
			msg.what = 30087;
			msg.obj = msgObj.talkId;
			if (mNoResponseUiHandler != null
					&& mNoResponseUiHandler.get() != null) {
				mNoResponseUiHandler.get().sendMessageDelayed(msg,
						UPDATE_SENDINGMSG_TO_FAILED);
			}
		} else {
			msgObj.status = 13;
			this.mTalkDao.updateMsg(msgObj);
			this.sendNoResponseUiHandlerMsg(30098, 0, msgObj.msgSerialNum);
			if(checkSDCard!=0){
				sendNoResponseUiHandlerMsg(checkSDCard, 0, msgObj.talkId);
			}else{
				sendNoResponseUiHandlerMsg(30003, 0, msgObj.talkId);
			}
		}

	}

	public void cancelDownload(String msgSerialNum) {
		BaseTalkMsg msgObj = this.querySingleMsg(msgSerialNum);
		// Only a message still at status 12 is moved to 13. Any other state is left untouched and
		// no UI message is sent.
		if (msgObj != null
				&& msgObj.status == 12) {
			msgObj.status = 13;
			this.mTalkDao.updateMsg(msgObj);

			this.sendNoResponseUiHandlerMsg(30098, 0, msgSerialNum);
		}
	}
	
	public void insertFriendNotifyMsg(long uid,BaseTalkMsg msgObj){
		long result = 0;
		// A message already stored for this talk and serial is not inserted again, so result stays
		// 0 and nothing else happens.
		if (msgObj != null
				&& !this.mTalkDao.isExistTalkMsg(msgObj.talkId,
						msgObj.msgSerialNum)) {
			result = mTalkDao.addMsg(msgObj);
		}
		if (result > 0) {
			// The talk is created after the message insert, and its result is not checked. If the
			// talk already exists, the code still goes on to update last-message info.
			this.addSingTalk(uid);
			this.mTalkDao.updateTalkLastMsgInfo(msgObj.talkId, result,msgObj.createTime);
			sendNoResponseUiHandlerMsg(30106, 1, String.valueOf(uid));
		}
	}
	
	
	public void batchInsertFriendNotifyMsgs(List<Long> uids,List<BaseTalkMsg> msglist){
		if(msglist==null || msglist.size()==0){
			return;
		}
		
		long resultMsg = 0;
		//insert msg
		resultMsg = mTalkDao.processBatchMsgs(msglist,this.repeatMsgSerials);
		if(resultMsg<=0){
			return;
		}
		//insert talk
		for(long uid : uids){
			this.addSingTalk(uid);
		}
		
		//update talk last msg info
		this.mTalkDao.updateAllTalksLastMsgInfo();

		this.sendNoResponseUiHandlerMsg(30107, 1, null);
		
	}

	public void onCreateTalk(int rescode, Map<String, String> values,
			String uids, String talkName) {
	}

	public void onInviteTalkMembers(int rescode, String talkid, String uids) {
	}

	public void onLeaveTalk(int rescode, String talkid, String uids) {
	}

	public void onGetTalkInfo(int rescode, String talkid,
			Map<String, String> values) {
	}

	public void onSetMulTalkInfo(int rescode, String talkid, int flag) {
	}

	public void onGetMulTalkInfo(int rescode, Map<String, String> values) {
	}
	
	public void onReceivedMMSAndMMG(List<PushMessage> data) {
		Print.w(TAG, data+"");
		if(data==null || data.size()==0){
			return;
		}
		
		FileLog.log("onReceivedMMSAndMMG", "TalkManager process batch msg begin, size=" + data.size());
		// Up to two messages are handled one at a time, each with its own notification. Larger
		// batches are stored in one DAO call and raise at most one notification.
		if(data.size()<=2){
			for(PushMessage msg : data){
				if(msg.getType().equals("MMS")){
					this.onReceivedMMS((MMS)msg);
				}else if(msg.getType().equals("MMG")){
					this.onReceivedMMG((MMG)msg);
				}
			}
		}else{
			BaseTalkMsg msgObj = null;
			HashMap<Long,PersonalInfo> needSyncUids = new HashMap<Long,PersonalInfo>();
			List<Long> needAddSingleTalks = new ArrayList<Long>();
			List<String> needRetrieveTalkInfos = new ArrayList<String>();
			List<BaseTalkMsg> msgsList = new ArrayList<BaseTalkMsg>(data.size());
			// A snapshot of stored talks, taken once, is used to decide which one-to-one talks
			// must be created. Each sender uid is queued only once.
			Map<String, BaseTalk> allTalks = this.mTalkDao.queryAllTalkInfos();
			
			for(PushMessage msg:data){
				if(msg.getType().equals("MMS")){
					MMS mmsObj = (MMS)msg;
					msgObj = TalkUtils.buildReceivedMsg(mmsObj);
					if(msgObj!=null){
						if(!allTalks.containsKey(String.valueOf(mmsObj.senderUid)) && !needAddSingleTalks.contains(mmsObj.senderUid)){
							needAddSingleTalks.add(mmsObj.senderUid);
						}
						PersonalInfo personObj = new PersonalInfo();
						personObj.user_id = mmsObj.senderUid;
						personObj.mobile = mmsObj.senderMobile;
						// Keyed by uid, so a sender of several messages is synced once, with the
						// last mobile number seen.
						needSyncUids.put(personObj.user_id, personObj);
						
						msgsList.add(msgObj);
					}
				}else if(msg.getType().equals("MMG")){
					MMG mmgObj = (MMG)msg;					
					msgObj = TalkUtils.buildReceivedMsg(mmgObj);
					if(msgObj!=null){
						if(!allTalks.containsKey(mmgObj.groupId) && !needRetrieveTalkInfos.contains(mmgObj.groupId)){
							needRetrieveTalkInfos.add(mmgObj.groupId);
						}
						PersonalInfo personObj = new PersonalInfo();
						personObj.user_id = mmgObj.senderUid;
						personObj.mobile = mmgObj.senderMobile;
						needSyncUids.put(personObj.user_id, personObj);
						
						msgsList.add(msgObj);
					}
				}
			}
			
			if(msgsList.size()==0){
				return;
			}
			
			// Senders are synced before the batch insert.
			mPersonManager.loadPersonalInfo(needSyncUids);
			
			//insert msg
			long resultMsg = 0;
			resultMsg = mTalkDao.processBatchMsgs(msgsList,this.repeatMsgSerials);
			if(resultMsg>0){
				//insert talk
				for(long uid : needAddSingleTalks){
					this.addSingTalk(uid);
				}
				
				//update talk last msg info
				this.mTalkDao.updateAllTalksLastMsgInfo();
				
				//get to be notified talk
				boolean sendNotice = false;
				BaseTalk noticeConvObj = null;
				BaseTalkMsg noticeMsgObj = null;
				BaseTalk convObj = null;
				for(BaseTalkMsg msg:msgsList){
					if(!repeatMsgSerials.contains(msg.msgSerialNum) && (notNeedSendNotifyTalkId==null || !notNeedSendNotifyTalkId.equals(msg.talkId))){
						convObj = allTalks.get(msg.talkId);
						if(convObj!=null && convObj.isRemind==1){
							sendNotice = true;
							noticeConvObj = convObj;
							noticeMsgObj = msg;
						}else{
							if(needAddSingleTalks.contains(Long.valueOf(msg.talkId))){
								convObj = new BaseTalk();
								convObj.talkId = msg.talkId;
								convObj.talkType = 1;
								convObj.isRemind = 1;
								
								sendNotice = true;
								noticeConvObj = convObj;
								noticeMsgObj = msg;
							}
						}
					}
				}
				
				
				if(sendNotice){
					sendNotify(noticeConvObj, noticeMsgObj);
				}

				// Any open chat screen is told to reload, whichever talk it shows, because the
				// batch may span several talks.
				if (this.notNeedSendNotifyTalkId == null
						&& MsgListActivity.currTalkId != null) {
					MsgListActivity.needLoadDataRepeat = true;
				}
				
				this.sendNoResponseUiHandlerMsg(30093, 0, null);
				this.sendMainTabBarHandlerMsg();
				
				// Clears the working collections, the shared serial list and the caller's input
				// list. These are cleared only when the batch stored messages.
				needSyncUids.clear();
				this.repeatMsgSerials.clear();
				needAddSingleTalks.clear();
				needRetrieveTalkInfos.clear();
				msgsList.clear();
				allTalks.clear();
				data.clear();
			}
			
		}
	}

	public void onReceivedMMS(MMS obj) {
		if(obj==null){
			return;
		}
		
		BaseTalkMsg msgObj = TalkUtils.buildReceivedMsg(obj);
		if(msgObj==null){
			return;
		}
		
		//sync friend info
		mPersonManager.loadPersonalInfo(obj.senderUid);
		PersonalInfo info = PersonalManager.getInstance().queryPersonBaseInfo(obj.senderUid);
		if(info==null){
			SLYSH.htKit.getPersonalInfo("" + obj.senderUid);
		}
		
		BaseTalk talkObj = this.querySingleTalkInfo(String.valueOf(obj.senderUid));
		// The talk row is read again after being created, so sendNotify gets the stored reminder
		// flag.
		if(talkObj==null){
			this.addSingTalk(obj.senderUid);
			talkObj = this.querySingleTalkInfo(String.valueOf(obj.senderUid));
		}
		
		long result = 0;
		// Duplicate serials in the same talk are ignored: result stays 0 and no notification or UI
		// message follows.
		if(!mTalkDao.isExistTalkMsg(msgObj.talkId, msgObj.msgSerialNum)){
			result = mTalkDao.addMsg(msgObj);
		}
		
		if(result>0){
			mTalkDao.updateTalkLastMsgInfo(msgObj.talkId, result,msgObj.createTime);
			
			this.sendNotify(talkObj, msgObj);
			
			if (this.notNeedSendNotifyTalkId == null
					&& msgObj.talkId.equals(MsgListActivity.currTalkId)) {
				MsgListActivity.needLoadDataRepeat = true;

			}
			
			this.sendNoResponseUiHandlerMsg(30089, 0, msgObj);
			
			this.sendMainTabBarHandlerMsg();
		}
	}

	public void onReceivedMMG(MMG obj) {
	}

	public void onReceivedJMG(JMG obj) {
	}

	public void onReceivedLMG(LMG obj) {
	}

	public void onReceivedThumbnail(int rescode, String msgSerialNum,
			String path) {
		BaseTalkMsg msgObj = this.querySingleMsg(msgSerialNum);
		File file = new File(path);
		if (msgObj == null) {
			if (file.exists()) {
				file.delete();
			}
		} else {
			// An opcode other than 1, or a zero-length file, deletes the file. Either case sets
			// status 10 only when the current status is below 12, so a message already at 12 or
			// beyond keeps its state. A message no longer stored just has its file deleted.
			if (rescode != 1) {
				if (file.exists()) {
					file.delete();
				}
				if(msgObj.status<12){
					BaseTalkMsg updateMsgObj = new BaseTalkMsg();
					updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
					updateMsgObj.status = 10;
					
					long result = this.mTalkDao.updateMsg(updateMsgObj);
					if (result > 0) {
						this.sendNoResponseUiHandlerMsg(30098, 0, msgSerialNum);
					}
				}
			} else {
				if (file.exists() && file.length() == 0) {
					if(msgObj.status<12){
						file.delete();
						BaseTalkMsg updateMsgObj = new BaseTalkMsg();
						updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
						updateMsgObj.status = 10;
						
						long result = this.mTalkDao.updateMsg(updateMsgObj);
						if (result > 0) {
							this.sendNoResponseUiHandlerMsg(30098, 0, msgSerialNum);
						}
					}
				} else {
					// On success the thumbnail path is always saved, but the status moves to 11
					// only from below 12. A message at 12 keeps its status and still gets the
					// thumbnail.
					BaseTalkMsg updateMsgObj = new BaseTalkMsg();
					updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
					updateMsgObj.thumbnailPath = path;
					if(msgObj.status<12){
						updateMsgObj.status = 11;
					}
					
					long result = this.mTalkDao.updateMsg(updateMsgObj);
					if (result > 0) {
						if (this.delRecource) {
							this.addResFile(path);
						}
						this.sendNoResponseUiHandlerMsg(30096, 0, msgSerialNum);
					}
				}
			}
		}

	}

	public void onReceivedAttachment(int rescode, String msgSerialNum,
			String path) {
		BaseTalkMsg msgObj = this.querySingleMsg(msgSerialNum);
		File file = new File(path);
		if (msgObj == null) {
			if (file.exists()) {
				file.delete();
			}
		} else {
			if (rescode != 1) {
				if (file.exists()) {
					file.delete();
				}
				// Same pattern as onReceivedThumbnail, with statuses 13 and 14 and a guard of
				// below 14. Here the UI is told even when updateMsg reports no row changed.
				if(msgObj.status < 14){
					BaseTalkMsg updateMsgObj = new BaseTalkMsg();
					updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
					updateMsgObj.status = 13;
					
					this.mTalkDao.updateMsg(updateMsgObj);
					this.sendNoResponseUiHandlerMsg(30098, 0, msgSerialNum);
				}
			}else{
				if (file.exists() && file.length() == 0) {
					if(msgObj.status < 14){
						file.delete();
						BaseTalkMsg updateMsgObj = new BaseTalkMsg();
						updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
						updateMsgObj.status = 13;
						
						this.mTalkDao.updateMsg(updateMsgObj);
						this.sendNoResponseUiHandlerMsg(30098, 0, msgSerialNum);
					}
				}else{
					BaseTalkMsg updateMsgObj = new BaseTalkMsg();
					updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
					updateMsgObj.filePath = path;
					if(msgObj.status<14){
						updateMsgObj.status = 14;
					}
					
					this.mTalkDao.updateMsg(updateMsgObj);
					if (this.delRecource) {
						this.addResFile(path);
					}
					
					this.sendNoResponseUiHandlerMsg(30097, 0, msgSerialNum);
				}
			}
		}
	}
	
	
	@Override
	public void onThreadResponse(Result result) {
		// The opcode is 1 on the success branch of each case. For SEND_MMS the requester id is the
		// message serial.
		final int opcode = result.opCode;
		switch (result.req.api.atype) {
		case SEND_MMS: {
			BaseTalkMsg msgObj = new BaseTalkMsg();
			msgObj.msgSerialNum = result.req.requesterId;
			// An opcode other than 1 stores status 2 and an opcode of 1 stores 3. The raw opcode
			// is also forwarded to the UI as arg1.
			if (opcode != 1) {
				msgObj.status = 2;
			} else {
				msgObj.status = 3;
			}

			this.mTalkDao.updateMsg(msgObj);
			sendNoResponseUiHandlerMsg(30098, opcode, msgObj.msgSerialNum);
		}
			break;
		case GET_MMS:
			// arg0 of 1 marks a thumbnail request, as issued by retrieveThumbImg. Anything else is
			// handled as an attachment.
			if (result.req.arg0 == 1) {
				this.onReceivedThumbnail(result.opCode, result.req.requesterId,
						result.req.filePath);
			} else {
				this.onReceivedAttachment(result.opCode, result.req.requesterId,
						result.req.filePath);
			}
			break;

		default:
			break;
		}

	}
	
	
	@Override
	public void onThreadProgress(Progress p) {
		// Each progress update is forwarded unchanged to the UI as code 10001.
		this.sendNoResponseUiHandlerMsg(10001, 0, p);
	}
	
	
	@Override
	public void onNetroidResponse(HttpApi.AType apiType, int opCode,
			ResultBean<?> data, Object obj) {
	}
}
