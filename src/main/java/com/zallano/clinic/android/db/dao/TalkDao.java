/*
 * Stores and reads talks, members, messages, drafts and file reference counts in SQLite, using the
 * database handle of the SlyShDb singleton. cursorToTalk and cursorToMsg turn rows into BaseTalk
 * and BaseTalkMsg objects, and a NULL number column becomes -1. convertTalkToCV and convertMsgToCV
 * turn objects back into rows, leaving out -1 and null, so a partly filled object can drive an
 * update. The talk queries add detail after their cursor is closed: the last message, unread
 * counts and member uids come from the other tables, and profiles come from PersonalDao. Most
 * database errors are caught and logged, and the method returns its default (0, -1, null or an
 * empty collection) instead of throwing.
 */
package com.zallano.clinic.android.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zallano.clinic.android.db.SlyShDb;
import com.zallano.clinic.android.db.table.TalkColumns;
import com.zallano.clinic.android.db.table.TalkDraftMsgsColumns;
import com.zallano.clinic.android.db.table.TalkMembersColumns;
import com.zallano.clinic.android.db.table.TalkMsgsColumns;
import com.zallano.clinic.android.db.table.TalkResRecordColumns;
import com.zallano.clinic.android.entity.BaseTalk;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.entity.IndexedList;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.Print;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks, their members, messages, drafts and the reference count of the files messages keep.
 * Every query is limited to the signed-in account (reg_uid = key.account.uid). The talk id "-1"
 * stands for every talk of that account.
 */
public class TalkDao {
	private static final String TAG = TalkDao.class.getSimpleName();
	/**
	 * Only delTalk checks this value; every other method treats "-1" as an ordinary talk id.
	 */
	private static final String ALL_TALKS = "-1";

	/**
	 * Taken once from the shared SlyShDb instance, and every read and write of this DAO goes
	 * through it. The synchronized methods lock only this DAO object, not the database.
	 */
	private SQLiteDatabase mDb;
	private PersonalDao mPersonalDao;

	public TalkDao() {
		mDb = SlyShDb.getInstance().getSqlDateBase();
		mPersonalDao = new PersonalDao();
	}

	/**
	 * Read from the config on each call rather than cached, so the account used is the one signed
	 * in when the method runs. Returns 0 when no account is stored.
	 */
	private static long currUid() {
		return SLYSH.config.getLong("key.account.uid", 0);
	}

	/**
	 * 当前账号的全部会话，带最后一条消息、未读数、成员和单聊对方的资料
	 */
	public IndexedList queryAllTAlkList() {
		IndexedList results = new IndexedList();
		Cursor c = null;
		try {
			c = mDb.query(TalkColumns.TABLE_NAME, null,
					TalkColumns.REG_UID + "=?",
					new String[] { String.valueOf(currUid()) }, null, null,
					TalkColumns.LAST_MSG_TIME + " DESC");
			// Talk rows are read fully before any detail is added, because fillTalkDetail runs its
			// own queries. Ordering by last_msg_time DESC puts talks whose time is NULL last,
			// since SQLite sorts NULL lowest.
			while (c != null && c.moveToNext()) {
				results.add(cursorToTalk(c));
			}
		} catch (Exception e) {
			Print.w(TAG, "queryAllTAlkList -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		// One grouped query gives the unread counts of all talks, instead of one count per talk. A
		// talk missing from the map has no unread messages and gets 0.
		Map<String, Integer> unReadCnts = queryUnReadCountOfTalks();
		for (int i = 0; i < results.size(); i++) {
			BaseTalk talk = (BaseTalk) results.get(i);
			Integer cnt = unReadCnts.get(talk.talkId);
			fillTalkDetail(talk, cnt == null ? 0 : cnt);
		}
		return results;
	}

	/**
	 * 当前账号收到的未读消息总数
	 */
	public int queryUnReadCount() {
		// Counts rows of this account with direction 2 and read_status 0. updateMsgHasRead sets
		// read_status to 1, which removes them from this count.
		String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s=? AND %s=? AND %s=?",
				TalkMsgsColumns.TABLE_NAME, TalkMsgsColumns.REG_UID,
				TalkMsgsColumns.DIRECTION, TalkMsgsColumns.READ_STATUS);
		String[] values = { String.valueOf(currUid()), "2", "0" };
		Cursor c = null;
		int count = 0;
		try {
			c = mDb.rawQuery(sql, values);
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryUnReadCount -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return count;
	}

	/**
	 * Unread received messages per talk id; talks without any are absent.
	 */
	private Map<String, Integer> queryUnReadCountOfTalks() {
		// Uses the same filter as queryUnReadCount, grouped by talk id, so the counts per talk add
		// up to that total.
		String sql = String.format(
				"SELECT %s, COUNT(*) FROM %s WHERE %s=? AND %s=? AND %s=? GROUP BY %s",
				TalkMsgsColumns.TALK_ID, TalkMsgsColumns.TABLE_NAME,
				TalkMsgsColumns.REG_UID, TalkMsgsColumns.DIRECTION,
				TalkMsgsColumns.READ_STATUS, TalkMsgsColumns.TALK_ID);
		String[] values = { String.valueOf(currUid()), "2", "0" };
		Map<String, Integer> results = new HashMap<String, Integer>();
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, values);
			while (c != null && c.moveToNext()) {
				results.put(c.getString(0), c.getInt(1));
			}
		} catch (Exception e) {
			Print.w(TAG, "queryUnReadCountOfTalks -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return results;
	}

	/**
	 * 单个会话（带详情），不存在时返回null
	 */
	public BaseTalk querySingleTalkInfo(String talkid) {
		BaseTalk talk = null;
		Cursor c = null;
		try {
			// Matches on both talk id and account, so the same talk id stored under another
			// account is not returned.
			c = mDb.query(TalkColumns.TABLE_NAME, null,
					TalkColumns.TALK_ID + "=? AND " + TalkColumns.REG_UID + "=?",
					new String[] { talkid, String.valueOf(currUid()) }, null, null, null);
			if (c != null && c.moveToFirst()) {
				talk = cursorToTalk(c);
			}
		} catch (Exception e) {
			Print.w(TAG, "querySingleTalkInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		// The grouped unread query runs over all talks of the account, and only this talk's entry
		// is used.
		if (talk != null) {
			Integer cnt = queryUnReadCountOfTalks().get(talk.talkId);
			fillTalkDetail(talk, cnt == null ? 0 : cnt);
		}
		return talk;
	}

	/**
	 * 当前账号的全部会话（只有会话表里的字段），以talk id为键，不会返回null
	 */
	public Map<String, BaseTalk> queryAllTalkInfos() {
		// Unlike queryAllTAlkList, no detail is filled in: lastMsgObj, membersUid, personInfo and
		// unReadMsgCnt stay as a new BaseTalk leaves them.
		Map<String, BaseTalk> results = new HashMap<String, BaseTalk>();
		Cursor c = null;
		try {
			c = mDb.query(TalkColumns.TABLE_NAME, null,
					TalkColumns.REG_UID + "=?",
					new String[] { String.valueOf(currUid()) }, null, null, null);
			while (c != null && c.moveToNext()) {
				BaseTalk talk = cursorToTalk(c);
				results.put(talk.talkId, talk);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryAllTalkInfos -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return results;
	}

	public boolean isExistTalk(String talkid) {
		// A failed count reads as 0, so a query error reports the talk as missing.
		return count(TalkColumns.TABLE_NAME,
				TalkColumns.TALK_ID + "=? AND " + TalkColumns.REG_UID + "=?",
				new String[] { talkid, String.valueOf(currUid()) }) > 0;
	}

	/**
	 * 添加会话
	 *
	 * @return 新行的rowid；会话已存在时返回0，出错时返回-1
	 */
	public synchronized long addTalk(BaseTalk obj) {
		// A regUid of -1 means the signed-in account. The same value serves both the existence
		// check and the stored row, so the two cannot disagree.
		long regUid = obj.regUid != -1 ? obj.regUid : currUid();
		// The check and the insert run under this object's lock, so two calls on the same DAO
		// cannot both insert the talk. A failed count reads as 0 and lets the insert go ahead.
		if (count(TalkColumns.TABLE_NAME,
				TalkColumns.TALK_ID + "=? AND " + TalkColumns.REG_UID + "=?",
				new String[] { obj.talkId, String.valueOf(regUid) }) > 0) {
			return 0;
		}

		// convertTalkToCV leaves out the key and the creator, so they are added here. A creator of
		// -1 becomes the account itself, and a createTime of -1 becomes the current time in
		// milliseconds.
		ContentValues cv = convertTalkToCV(obj);
		cv.put(TalkColumns.TALK_ID, obj.talkId);
		cv.put(TalkColumns.REG_UID, regUid);
		cv.put(TalkColumns.CREATER_UID, obj.createUid != -1 ? obj.createUid : regUid);
		if (obj.createTime == -1)
			cv.put(TalkColumns.CREATE_TIME, System.currentTimeMillis());

		long result = -1;
		try {
			result = mDb.insert(TalkColumns.TABLE_NAME, null, cv);
		} catch (Exception e) {
			Print.w(TAG, "addTalk -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * 添加会话成员，已是成员时返回0
	 */
	public synchronized long addTalkMember(String talkid, long uid) {
		// Membership is keyed by talk, account and member uid, so the same uid may belong to many
		// talks.
		String where = String.format("%s=? AND %s=? AND %s=?", TalkMembersColumns.TALK_ID,
				TalkMembersColumns.REG_UID, TalkMembersColumns.UID);
		if (count(TalkMembersColumns.TABLE_NAME, where, new String[] { talkid,
				String.valueOf(currUid()), String.valueOf(uid) }) > 0) {
			return 0;
		}

		ContentValues cv = new ContentValues();
		cv.put(TalkMembersColumns.TALK_ID, talkid);
		// The account comes from currUid, not from an argument, so members are always filed under
		// the signed-in account.
		cv.put(TalkMembersColumns.REG_UID, currUid());
		cv.put(TalkMembersColumns.UID, uid);

		long result = -1;
		try {
			result = mDb.insert(TalkMembersColumns.TABLE_NAME, null, cv);
		} catch (Exception e) {
			Print.w(TAG, "addTalkMember -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * Deletes the talk (or every talk for "-1") with its members, messages and draft.
	 *
	 * @return 删除的会话数，出错时返回-1
	 */
	public synchronized long delTalk(String talkid) {
		// The same where clause and arguments go to all four tables, so each table needs talk_id
		// and reg_uid columns. For "-1" only reg_uid is matched, and every talk of the account is
		// removed.
		boolean all = ALL_TALKS.equals(talkid);
		String uid = String.valueOf(currUid());
		String where = all ? "reg_uid=?" : "talk_id=? AND reg_uid=?";
		String[] values = all ? new String[] { uid } : new String[] { talkid, uid };

		long result = -1;
		// The four deletes share one transaction: if any throws, none is kept and -1 is returned.
		// The result counts talk rows only, so a talk id that has messages but no talk row returns
		// 0 while its messages are still deleted.
		mDb.beginTransaction();
		try {
			result = mDb.delete(TalkColumns.TABLE_NAME, where, values);
			mDb.delete(TalkMembersColumns.TABLE_NAME, where, values);
			mDb.delete(TalkMsgsColumns.TABLE_NAME, where, values);
			mDb.delete(TalkDraftMsgsColumns.TABLE_NAME, where, values);
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			result = -1;
			Print.w(TAG, "delTalk -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * 清除某个账号的全部会话数据
	 *
	 * @return 删除的会话数与消息数之和，出错时返回-1
	 */
	@Deprecated
	public synchronized long clearTalkData(long uid) {
		// uid is the given account, not currUid, so the data of an account that is not signed in
		// can be cleared.
		String where = "reg_uid=?";
		String[] values = { String.valueOf(uid) };

		long result = 0;
		mDb.beginTransaction();
		try {
			// Only the talk and message deletes add to the result; members and drafts are removed
			// but not counted. Example: 2 talks with 15 messages return 17.
			result += mDb.delete(TalkColumns.TABLE_NAME, where, values);
			mDb.delete(TalkMembersColumns.TABLE_NAME, where, values);
			result += mDb.delete(TalkMsgsColumns.TABLE_NAME, where, values);
			mDb.delete(TalkDraftMsgsColumns.TABLE_NAME, where, values);
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			result = -1;
			Print.w(TAG, "clearTalkData -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * Fields equal to -1 and a null name are left unchanged; an empty name clears it.
	 */
	public synchronized long updateTalk(BaseTalk obj) {
		// A talk with only talkId set gives an empty ContentValues and returns 0 without touching
		// the database.
		ContentValues cv = convertTalkToCV(obj);
		if (obj.createUid != -1)
			cv.put(TalkColumns.CREATER_UID, obj.createUid);
		if (cv.size() == 0)
			return 0;

		// A regUid of -1 targets the signed-in account, as in addTalk.
		long regUid = obj.regUid != -1 ? obj.regUid : currUid();
		long result = 0;
		try {
			result = mDb.update(TalkColumns.TABLE_NAME, cv,
					TalkColumns.TALK_ID + "=? AND " + TalkColumns.REG_UID + "=?",
					new String[] { obj.talkId, String.valueOf(regUid) });
		} catch (Exception e) {
			Print.w(TAG, "updateTalk -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * 用会话里最新的一条消息更新会话的最后消息信息；没有消息时最后消息id置0
	 */
	public synchronized long updateTalkLastMsgInfo(String talkid) {
		BaseTalkMsg last = null;
		Cursor c = null;
		try {
			// Picks the newest message by row id, not by msg_time or create_time; the limit "1"
			// keeps just that row.
			c = mDb.query(TalkMsgsColumns.TABLE_NAME, null,
					TalkMsgsColumns.TALK_ID + "=? AND " + TalkMsgsColumns.REG_UID + "=?",
					new String[] { talkid, String.valueOf(currUid()) }, null, null,
					TalkMsgsColumns._ID + " DESC", "1");
			if (c != null && c.moveToFirst()) {
				last = cursorToMsg(c);
			}
		} catch (Exception e) {
			Print.w(TAG, "updateTalkLastMsgInfo -- execute db error, info=" + e.getMessage());
			// Returns 0 without updating when the query fails, and the finally block still closes
			// the cursor.
			return 0;
		} finally {
			if (c != null)
				c.close();
		}

		// With no messages, only last_msg_id is reset to 0 and last_msg_time keeps its old value.
		// fillTalkDetail skips a lastMsgId of 0.
		if (last == null) {
			ContentValues cv = new ContentValues();
			cv.put(TalkColumns.LAST_MSG_ID, 0);
			return updateTalkColumns(talkid, cv);
		}
		return updateTalkLastMsgInfo(talkid, last.id, last.createTime);
	}

	/**
	 * @param msgid 最后一条消息的行id
	 * @param createTime 最后一条消息的创建时间（毫秒）
	 */
	public synchronized long updateTalkLastMsgInfo(String talkid, long msgid, long createTime) {
		// Both columns are written as given, with no check that msgid belongs to this talk.
		ContentValues cv = new ContentValues();
		cv.put(TalkColumns.LAST_MSG_ID, msgid);
		cv.put(TalkColumns.LAST_MSG_TIME, createTime);
		return updateTalkColumns(talkid, cv);
	}

	/**
	 * Shared by both overloads. Returns the number of talk rows changed, or 0 when none matched or
	 * on error.
	 */
	private long updateTalkColumns(String talkid, ContentValues cv) {
		long result = 0;
		try {
			result = mDb.update(TalkColumns.TABLE_NAME, cv,
					TalkColumns.TALK_ID + "=? AND " + TalkColumns.REG_UID + "=?",
					new String[] { talkid, String.valueOf(currUid()) });
		} catch (Exception e) {
			Print.w(TAG, "updateTalkColumns -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * Points every talk of the account that has messages at its newest message (by row id).
	 */
	public synchronized void updateAllTalksLastMsgInfo() {
		// lastId is a correlated subquery on the row being updated, used twice: once for
		// last_msg_id and once to fetch that message's create_time. Example: a talk with message
		// rows 7, 12 and 9 gets last_msg_id 12 and last_msg_time from row 12.
		String lastId = "(SELECT MAX(m._id) FROM talk_msgs m WHERE m.talk_id=talk_info.talk_id"
				+ " AND m.reg_uid=talk_info.reg_uid)";
		// The EXISTS guard skips talks with no messages; without it MAX would give NULL and erase
		// their last message. Table and column names are written here as literals, not taken from
		// the column constants.
		String sql = "UPDATE talk_info SET last_msg_id=" + lastId
				+ ", last_msg_time=(SELECT t.create_time FROM talk_msgs t WHERE t._id=" + lastId + ")"
				+ " WHERE reg_uid=? AND EXISTS(SELECT 1 FROM talk_msgs e"
				+ " WHERE e.talk_id=talk_info.talk_id AND e.reg_uid=talk_info.reg_uid);";
		try {
			// execSQL returns nothing, so callers cannot learn how many talks changed.
			mDb.execSQL(sql, new Object[] { currUid() });
		} catch (Exception e) {
			Print.w(TAG, "updateAllTalksLastMsgInfo -- execute db error, info=" + e.getMessage());
		}
	}

	/**
	 * 会话成员资料，按加入顺序；本地没有资料的成员只带user_id
	 */
	public List<PersonalInfo> queryTalkMembers(String talkid) {
		// The result follows the order of uids, not of the profile map. A member without a stored
		// profile gets a new PersonalInfo carrying only user_id, so the list has one entry per
		// member uid.
		List<Long> uids = queryTalkMemberUids(talkid);
		Map<Long, PersonalInfo> infos = mPersonalDao.getPersonBaseInfos(uids);
		List<PersonalInfo> results = new ArrayList<PersonalInfo>(uids.size());
		for (long uid : uids) {
			PersonalInfo info = infos.get(uid);
			if (info == null) {
				info = new PersonalInfo();
				info.user_id = uid;
			}
			results.add(info);
		}
		return results;
	}

	/**
	 * 会话成员uid，按加入顺序，不会返回null
	 */
	public List<Long> queryTalkMemberUids(String talkid) {
		List<Long> results = new ArrayList<Long>();
		Cursor c = null;
		try {
			// Ordered by rowid, which SQLite normally assigns in increasing order, so members come
			// back in the order addTalkMember stored them.
			c = mDb.query(TalkMembersColumns.TABLE_NAME,
					new String[] { TalkMembersColumns.UID },
					TalkMembersColumns.TALK_ID + "=? AND " + TalkMembersColumns.REG_UID + "=?",
					new String[] { talkid, String.valueOf(currUid()) }, null, null, "rowid");
			while (c != null && c.moveToNext()) {
				results.add(c.getLong(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "queryTalkMemberUids -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return results;
	}

	/**
	 * 在会话里发过消息的uid（去重），不会返回null
	 */
	public List<Long> querySendMsgUids(String talkid) {
		List<Long> results = new ArrayList<Long>();
		Cursor c = null;
		try {
			// The first argument true makes the query DISTINCT, so each sender uid appears once.
			// No order is given, so the uids come back in whatever order SQLite returns.
			c = mDb.query(true, TalkMsgsColumns.TABLE_NAME,
					new String[] { TalkMsgsColumns.SENDER_UID },
					TalkMsgsColumns.TALK_ID + "=? AND " + TalkMsgsColumns.REG_UID + "=?",
					new String[] { talkid, String.valueOf(currUid()) }, null, null, null, null);
			while (c != null && c.moveToNext()) {
				results.add(c.getLong(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "querySendMsgUids -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return results;
	}

	/**
	 * Thumbnail and file paths kept by messages, never null.
	 *
	 * @param id 消息序列号（type 1）或会话id（type 2）
	 */
	public List<String> queryResFiles(String id, int type) {
		// Any type other than 1 matches on talk id. Example: type 2 with a talk id returns the
		// paths of every message in that talk for this account.
		String where = (type == 1 ? TalkMsgsColumns.MSG_SERIAL_NUM : TalkMsgsColumns.TALK_ID)
				+ "=? AND " + TalkMsgsColumns.REG_UID + "=?";
		List<String> results = new ArrayList<String>();
		Cursor c = null;
		try {
			c = mDb.query(TalkMsgsColumns.TABLE_NAME, new String[] {
					TalkMsgsColumns.THUMBNAIL_PATH, TalkMsgsColumns.FILE_PATH }, where,
					new String[] { id, String.valueOf(currUid()) }, null, null, null);
			while (c != null && c.moveToNext()) {
				// Columns 0 and 1 are the thumbnail and file path, in projection order. NULL or
				// empty paths are skipped, so a message adds zero, one or two entries, and a path
				// kept by two messages appears twice.
				for (int i = 0; i < 2; i++) {
					String path = c.getString(i);
					if (!TextUtils.isEmpty(path))
						results.add(path);
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryResFiles -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return results;
	}

	/**
	 * 文件的引用次数，没有记录时为0
	 */
	public int queryResRecord(String filepath) {
		int count = 0;
		Cursor c = null;
		try {
			// No account filter is applied, so a path's count is read whatever account is signed
			// in, and only the first matching row is used.
			c = mDb.query(TalkResRecordColumns.TABLE_NAME,
					new String[] { TalkResRecordColumns.COUNT },
					TalkResRecordColumns.RESOURCE_PATH + "=?", new String[] { filepath },
					null, null, null);
			if (c != null && c.moveToFirst()) {
				// count is a TEXT column; getInt converts "3" to 3.
				count = c.getInt(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryResRecord -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return count;
	}

	/**
	 * Stores count exactly as given and does no arithmetic on it. Reading the old value with
	 * queryResRecord and writing the new one are separate calls. Returns the row id, or -1 on
	 * error.
	 */
	public synchronized long replaceResFile(String filepath, int count) {
		ContentValues cv = new ContentValues();
		cv.put(TalkResRecordColumns.RESOURCE_PATH, filepath);
		cv.put(TalkResRecordColumns.COUNT, count);

		long result = -1;
		try {
			result = mDb.replace(TalkResRecordColumns.TABLE_NAME, null, cv);
		} catch (Exception e) {
			Print.w(TAG, "replaceResFile -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * Drops the record and the file itself.
	 */
	public synchronized long deleteResFile(String filepath) {
		// The file is deleted even when the record delete fails or matches nothing. deleteOwnFile
		// still limits this to files under Constants.ROOT_PATH.
		long result = 0;
		try {
			result = mDb.delete(TalkResRecordColumns.TABLE_NAME,
					TalkResRecordColumns.RESOURCE_PATH + "=?", new String[] { filepath });
		} catch (Exception e) {
			Print.w(TAG, "deleteResFile -- execute db error, info=" + e.getMessage());
		}
		deleteOwnFile(filepath);
		return result;
	}

	/**
	 * Deletes every recorded file and empties the record table.
	 */
	public synchronized long clearAllResFiles() {
		// Paths are collected before the rows are deleted, because they cannot be read afterwards.
		// If this read fails, the list stays empty, the table is still emptied and no file is
		// removed.
		List<String> paths = new ArrayList<String>();
		Cursor c = null;
		try {
			c = mDb.query(TalkResRecordColumns.TABLE_NAME,
					new String[] { TalkResRecordColumns.RESOURCE_PATH }, null, null,
					null, null, null);
			while (c != null && c.moveToNext()) {
				paths.add(c.getString(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "clearAllResFiles 1-- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		long result = 0;
		try {
			// A null where clause and null arguments delete every row of the table.
			result = mDb.delete(TalkResRecordColumns.TABLE_NAME, null, null);
		} catch (Exception e) {
			Print.w(TAG, "clearAllResFiles 2-- execute db error, info=" + e.getMessage());
		}
		// Files are deleted after the table is cleared, each one passing through the ROOT_PATH
		// check.
		for (String path : paths) {
			deleteOwnFile(path);
		}
		return result;
	}

	/**
	 * Only files under the app's own folder (Constants.ROOT_PATH) are deleted, so a file the user
	 * sent from elsewhere on the card stays where it was.
	 */
	private static void deleteOwnFile(String filepath) {
		// A null or empty path returns at once. The check is a plain string prefix test, and the
		// result of File.delete is ignored.
		if (TextUtils.isEmpty(filepath) || !filepath.startsWith(Constants.ROOT_PATH))
			return;
		try {
			File file = new File(filepath);
			if (file.exists())
				file.delete();
		} catch (Exception e) {
			Print.w(TAG, "deleteOwnFile -- info=" + e.getMessage());
		}
	}

	/**
	 * Marks this talk's sent messages still sending since more than timeout ms (by msg_time, which
	 * a resend renews) as failed.
	 *
	 * @return 被置为发送失败的消息序列号
	 */
	public synchronized List<String> updateSendingToFail(String talkid, int timeout) {
		// The limit is in seconds, so msg_time is compared as seconds. Example: at 100000 ms with
		// a timeout of 30000 the limit is 70, and a sending message with msg_time 70 or less is
		// marked failed.
		long limit = (System.currentTimeMillis() - timeout) / 1000L;
		String where = String.format("%s=? AND %s=? AND %s=? AND %s=? AND %s<=?",
				TalkMsgsColumns.TALK_ID, TalkMsgsColumns.REG_UID,
				TalkMsgsColumns.DIRECTION, TalkMsgsColumns.STATUS, TalkMsgsColumns.MSG_TIME);
		// Direction 1 and status 1 select this talk's outgoing messages that are still sending;
		// updateStatus sets them to 2.
		String[] values = { talkid, String.valueOf(currUid()), "1", "1", String.valueOf(limit) };
		return updateStatus(where, values, 2, "updateSendingToFail");
	}

	/**
	 * Marks this talk's received messages still downloading as failed: a thumbnail (status 9)
	 * becomes 10, an attachment (status 12) becomes 13.
	 *
	 * @return 被置为下载失败的消息序列号
	 */
	public synchronized List<String> updateDowningToFail(String talkid) {
		String where = String.format("%s=? AND %s=? AND %s=? AND %s=?",
				TalkMsgsColumns.TALK_ID, TalkMsgsColumns.REG_UID,
				TalkMsgsColumns.DIRECTION, TalkMsgsColumns.STATUS);
		String uid = String.valueOf(currUid());
		// The two passes run as separate transactions, so the first can be kept while the second
		// fails. The serials from both passes are joined in one list.
		List<String> results = updateStatus(where, new String[] { talkid, uid, "2", "9" }, 10,
				"updateDowningToFail");
		results.addAll(updateStatus(where, new String[] { talkid, uid, "2", "12" }, 13,
				"updateDowningToFail"));
		return results;
	}

	/**
	 * where and values are used both to read the serial numbers and to update the rows, inside one
	 * transaction, so the returned list names exactly the rows that were changed.
	 */
	private List<String> updateStatus(String where, String[] values, int status, String from) {
		List<String> serials = new ArrayList<String>();
		Cursor c = null;
		mDb.beginTransaction();
		try {
			c = mDb.query(TalkMsgsColumns.TABLE_NAME,
					new String[] { TalkMsgsColumns.MSG_SERIAL_NUM }, where, values,
					null, null, null);
			while (c != null && c.moveToNext()) {
				serials.add(c.getString(0));
			}
			// The update is skipped when nothing matched, but the transaction is still marked
			// successful.
			if (serials.size() > 0) {
				ContentValues cv = new ContentValues();
				cv.put(TalkMsgsColumns.STATUS, status);
				mDb.update(TalkMsgsColumns.TABLE_NAME, cv, where, values);
			}
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			// On any error the transaction rolls back and an empty list is returned, so callers
			// never get serials of rows that were left unchanged.
			serials.clear();
			Print.w(TAG, from + " -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
			mDb.endTransaction();
		}
		return serials;
	}

	/**
	 * The newest messages of a talk, oldest first: with msgid > 0 every message from that row id
	 * on (so a reload keeps the oldest one already shown), otherwise the last limit messages.
	 */
	public List<BaseTalkMsg> queryMsgs(String talkid, long msgid, int limit) {
		// Only msgid > 0 takes this branch, and then limit is ignored, since -1 means no limit.
		// Example: rows 10 to 60 with msgid 40 return rows 40 to 60.
		if (msgid > 0) {
			return queryMsgList(TalkMsgsColumns.TALK_ID + "=? AND " + TalkMsgsColumns.REG_UID
					+ "=? AND " + TalkMsgsColumns._ID + ">=?", new String[] { talkid,
					String.valueOf(currUid()), String.valueOf(msgid) }, -1);
		}
		// A msgid of 0 or less returns the newest limit messages; a limit of 0 or less returns all
		// of them.
		return queryMsgList(TalkMsgsColumns.TALK_ID + "=? AND " + TalkMsgsColumns.REG_UID + "=?",
				new String[] { talkid, String.valueOf(currUid()) }, limit);
	}

	/**
	 * Up to limit messages older than row id msgid, oldest first; msgid <= 0 gives the last limit
	 * messages.
	 */
	public List<BaseTalkMsg> queryHistoryMsgs(String talkid, long msgid, int limit) {
		// Example: rows 1 to 100 with msgid 50 and limit 20 return rows 30 to 49, oldest first.
		if (msgid <= 0) {
			return queryMsgs(talkid, 0, limit);
		}
		return queryMsgList(TalkMsgsColumns.TALK_ID + "=? AND " + TalkMsgsColumns.REG_UID
				+ "=? AND " + TalkMsgsColumns._ID + "<?", new String[] { talkid,
				String.valueOf(currUid()), String.valueOf(msgid) }, limit);
	}

	/**
	 * 会话里的图片消息（发送和接收的），按时间顺序
	 */
	public List<BaseTalkMsg> queryImgs(String talkid) {
		// Two type values are bound to the IN list, and no limit is set, so every matching message
		// comes back.
		return queryMsgList(String.format("%s=? AND %s=? AND %s IN(?,?)", TalkMsgsColumns.TALK_ID,
				TalkMsgsColumns.REG_UID, TalkMsgsColumns.TYPE), new String[] { talkid,
				String.valueOf(currUid()), "1", "9" }, -1);
	}

	/**
	 * With limit > 0 the last limit matching rows; the list is always in row id order.
	 */
	private List<BaseTalkMsg> queryMsgList(String where, String[] values, int limit) {
		List<BaseTalkMsg> results = new ArrayList<BaseTalkMsg>();
		Cursor c = null;
		try {
			// Rows are read newest first so that the limit keeps the newest ones, and add(0, ...)
			// reverses them. Example: rows 5 to 10 with limit 3 are read as 10, 9, 8 and returned
			// as 8, 9, 10.
			c = mDb.query(TalkMsgsColumns.TABLE_NAME, null, where, values, null, null,
					TalkMsgsColumns._ID + " DESC", limit > 0 ? String.valueOf(limit) : null);
			while (c != null && c.moveToNext()) {
				results.add(0, cursorToMsg(c));
			}
		} catch (Exception e) {
			Print.w(TAG, "queryMsgList -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return results;
	}

	/**
	 * 按消息序列号取消息，不存在时返回null
	 */
	public BaseTalkMsg querySingleMsg(String msgSerialNum) {
		BaseTalkMsg obj = null;
		Cursor c = null;
		try {
			// Looked up by serial number alone, with no account or talk filter; only the first row
			// is used.
			c = mDb.query(TalkMsgsColumns.TABLE_NAME, null,
					TalkMsgsColumns.MSG_SERIAL_NUM + "=?", new String[] { msgSerialNum },
					null, null, null);
			if (c != null && c.moveToFirst()) {
				obj = cursorToMsg(c);
			}
		} catch (Exception e) {
			Print.w(TAG, "querySingleMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return obj;
	}

	/**
	 * Used by fillTalkDetail to load lastMsgId. There is no account filter, since row ids are
	 * unique within the table.
	 */
	private BaseTalkMsg querySingleMsgById(long id) {
		BaseTalkMsg obj = null;
		Cursor c = null;
		try {
			c = mDb.query(TalkMsgsColumns.TABLE_NAME, null, TalkMsgsColumns._ID + "=?",
					new String[] { String.valueOf(id) }, null, null, null);
			if (c != null && c.moveToFirst()) {
				obj = cursorToMsg(c);
			}
		} catch (Exception e) {
			Print.w(TAG, "querySingleMsgById -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return obj;
	}

	public boolean isExistTalkMsg(String talkid, String msgSerialNum) {
		// Matches talk and serial number but not the account.
		return count(TalkMsgsColumns.TABLE_NAME,
				TalkMsgsColumns.TALK_ID + "=? AND " + TalkMsgsColumns.MSG_SERIAL_NUM + "=?",
				new String[] { talkid, msgSerialNum }) > 0;
	}

	/**
	 * 添加一条消息，成功时把新行id也写回msgObj.id
	 *
	 * @return 新行id，出错（如序列号已存在）时返回-1
	 */
	public synchronized long addMsg(BaseTalkMsg msgObj) {
		// SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, and in
		// that case msgObj.id is left unchanged.
		long result = -1;
		try {
			result = mDb.insert(TalkMsgsColumns.TABLE_NAME, null, convertMsgToCV(msgObj, true));
		} catch (Exception e) {
			Print.w(TAG, "addMsg -- execute db error, info=" + e.getMessage());
		}
		if (result > 0)
			msgObj.id = result;
		return result;
	}

	/**
	 * Inserts a batch in one transaction. A message whose serial number is already stored (or
	 * repeats within the batch) is not inserted, and its serial is added to repeatMsgSerials.
	 *
	 * @return 插入的消息数
	 */
	public synchronized long processBatchMsgs(List<BaseTalkMsg> msgs, List<String> repeatMsgSerials) {
		// All inserts share one transaction, and rows inserted earlier are visible to later count
		// calls in it. A serial repeated within the batch is therefore inserted once and reported
		// as a repeat. repeatMsgSerials must be a non-null list that can be changed, and the
		// contains check keeps each serial in it once.
		long count = 0;
		mDb.beginTransaction();
		try {
			for (BaseTalkMsg msgObj : msgs) {
				if (count(TalkMsgsColumns.TABLE_NAME, TalkMsgsColumns.MSG_SERIAL_NUM + "=?",
						new String[] { msgObj.msgSerialNum }) > 0) {
					if (!repeatMsgSerials.contains(msgObj.msgSerialNum))
						repeatMsgSerials.add(msgObj.msgSerialNum);
					continue;
				}
				long id = mDb.insert(TalkMsgsColumns.TABLE_NAME, null,
						convertMsgToCV(msgObj, true));
				// insert returns -1 on failure without throwing; such a message is neither counted
				// nor reported as a repeat.
				if (id > 0) {
					msgObj.id = id;
					count++;
				}
			}
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			// An exception rolls back the whole batch and the result is 0.
			count = 0;
			Print.w(TAG, "processBatchMsgs -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		return count;
	}

	/**
	 * Updates the message with msgObj.msgSerialNum; fields equal to -1 and null strings are left
	 * unchanged.
	 */
	public synchronized long updateMsg(BaseTalkMsg msgObj) {
		// A message with only the serial number set returns 0 at once, without a query.
		ContentValues cv = convertMsgToCV(msgObj, false);
		if (cv.size() == 0)
			return 0;

		long result = 0;
		try {
			// Matched by serial number only, with no account filter.
			result = mDb.update(TalkMsgsColumns.TABLE_NAME, cv,
					TalkMsgsColumns.MSG_SERIAL_NUM + "=?", new String[] { msgObj.msgSerialNum });
		} catch (Exception e) {
			Print.w(TAG, "updateMsg -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * 会话里收到的未读消息全部置为已读
	 */
	public synchronized long updateMsgHasRead(String talkid) {
		ContentValues cv = new ContentValues();
		cv.put(TalkMsgsColumns.READ_STATUS, 1);

		long result = 0;
		try {
			// Sets read_status to 1 on every message of this talk and account that has read_status
			// 0, whatever its direction. Returns the number of rows changed.
			result = mDb.update(TalkMsgsColumns.TABLE_NAME, cv, String.format(
					"%s=? AND %s=? AND %s=?", TalkMsgsColumns.TALK_ID, TalkMsgsColumns.REG_UID,
					TalkMsgsColumns.READ_STATUS), new String[] { talkid,
					String.valueOf(currUid()), "0" });
		} catch (Exception e) {
			Print.w(TAG, "updateMsgHasRead -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * @return 删除的消息数（可以为0），出错时返回-1
	 */
	public synchronized long delMsgsInTalk(String talkid) {
		long result = -1;
		try {
			// Only messages are removed. The talk row keeps its last_msg_id until
			// updateTalkLastMsgInfo(talkid) is called, which resets it to 0.
			result = mDb.delete(TalkMsgsColumns.TABLE_NAME,
					TalkMsgsColumns.TALK_ID + "=? AND " + TalkMsgsColumns.REG_UID + "=?",
					new String[] { talkid, String.valueOf(currUid()) });
		} catch (Exception e) {
			Print.w(TAG, "delMsgsInTalk -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	public synchronized long delSingleMsg(String msgSerialNum) {
		long result = 0;
		try {
			// Matched by serial number only. Returns 0 when no row matched or on error.
			result = mDb.delete(TalkMsgsColumns.TABLE_NAME,
					TalkMsgsColumns.MSG_SERIAL_NUM + "=?", new String[] { msgSerialNum });
		} catch (Exception e) {
			Print.w(TAG, "delSingleMsg -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * 草稿内容，没有时返回null
	 */
	public String queryDraftContent(String talkid) {
		String content = null;
		Cursor c = null;
		try {
			// Only the content of the first row is read.
			c = mDb.query(TalkDraftMsgsColumns.TABLE_NAME,
					new String[] { TalkDraftMsgsColumns.CONTENT },
					TalkDraftMsgsColumns.TALK_ID + "=? AND " + TalkDraftMsgsColumns.REG_UID + "=?",
					new String[] { talkid, String.valueOf(currUid()) }, null, null, null);
			if (c != null && c.moveToFirst()) {
				content = c.getString(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryDraftContent -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return content;
	}

	/**
	 * Saves the draft of a talk; an empty content deletes it.
	 */
	public synchronized long replaceDraftContent(String talkid, String content) {
		long result = -1;
		try {
			// Null or empty content deletes the draft and returns the number of rows removed. Any
			// other content goes through replace and returns the row id, or -1.
			if (TextUtils.isEmpty(content)) {
				result = mDb.delete(TalkDraftMsgsColumns.TABLE_NAME,
						TalkDraftMsgsColumns.TALK_ID + "=? AND " + TalkDraftMsgsColumns.REG_UID
								+ "=?", new String[] { talkid, String.valueOf(currUid()) });
			} else {
				ContentValues cv = new ContentValues();
				cv.put(TalkDraftMsgsColumns.TALK_ID, talkid);
				cv.put(TalkDraftMsgsColumns.REG_UID, currUid());
				cv.put(TalkDraftMsgsColumns.CONTENT, content);
				result = mDb.replace(TalkDraftMsgsColumns.TABLE_NAME, null, cv);
			}
		} catch (Exception e) {
			Print.w(TAG, "replaceDraftContent -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * where is inserted into the SQL text and values are bound to its ? marks. A failed query
	 * gives 0, which callers read as "not present".
	 */
	private int count(String table, String where, String[] values) {
		int count = 0;
		Cursor c = null;
		try {
			c = mDb.rawQuery(String.format("SELECT COUNT(*) FROM %s WHERE %s", table, where), values);
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "count " + table + " -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return count;
	}

	/**
	 * Adds the last message, the unread count, the members and, for a one-to-one talk (whose id
	 * is the peer's uid), the peer's stored profile; a talk without a name takes the peer's name
	 * or mobile.
	 */
	private void fillTalkDetail(BaseTalk talk, int unReadCnt) {
		talk.unReadMsgCnt = unReadCnt;
		// A lastMsgId of 0 (set when the talk ran out of messages) or -1 (a NULL column) skips the
		// lookup and leaves lastMsgObj as it was.
		if (talk.lastMsgId > 0) {
			talk.lastMsgObj = querySingleMsgById(talk.lastMsgId);
		}
		talk.membersUid = queryTalkMemberUids(talk.talkId);
		// Every type other than 2 is handled as one-to-one, and its talk id is parsed as the peer
		// uid. An id that is not a number leaves personInfo null.
		if (talk.talkType != 2) {
			try {
				talk.personInfo = mPersonalDao.getPersonBaseInfo(Long.parseLong(talk.talkId));
			} catch (NumberFormatException e) {
				talk.personInfo = null;
			}
			// A stored talk name is kept. Otherwise the peer's name is used, or the mobile when
			// the name is empty.
			if (talk.personInfo != null && TextUtils.isEmpty(talk.talkName)) {
				talk.talkName = !TextUtils.isEmpty(talk.personInfo.name) ? talk.personInfo.name
						: talk.personInfo.mobile;
			}
		}
	}

	/**
	 * Column indexes come from the INDEX_ constants, which must match the table's column order
	 * because every caller queries with a null projection. Nullable number columns become -1, the
	 * value convertTalkToCV treats as unset, so writing a talk back leaves those columns NULL.
	 */
	private static BaseTalk cursorToTalk(Cursor c) {
		BaseTalk obj = new BaseTalk();
		obj.talkId = c.getString(TalkColumns.INDEX_TALK_ID);
		obj.regUid = c.getLong(TalkColumns.INDEX_REG_UID);
		obj.createUid = c.getLong(TalkColumns.INDEX_CREATER_UID);
		obj.talkName = c.getString(TalkColumns.INDEX_TALK_INFO_NAME);
		obj.talkType = c.getInt(TalkColumns.INDEX_TALK_INFO_TYPE);
		obj.isRemind = c.getInt(TalkColumns.INDEX_IS_REMIND);
		obj.lastMsgId = c.isNull(TalkColumns.INDEX_LAST_MSG_ID) ? -1 : c.getLong(TalkColumns.INDEX_LAST_MSG_ID);
		obj.lastMsgTime = c.isNull(TalkColumns.INDEX_LAST_MSG_TIME) ? -1 : c.getLong(TalkColumns.INDEX_LAST_MSG_TIME);
		obj.maxMembersCnt = c.isNull(TalkColumns.INDEX_MAX_MEMBERS_CNT) ? -1 : c.getInt(TalkColumns.INDEX_MAX_MEMBERS_CNT);
		obj.createTime = c.isNull(TalkColumns.INDEX_CREATE_TIME) ? -1 : c.getLong(TalkColumns.INDEX_CREATE_TIME);
		obj.lastSyncTime = c.isNull(TalkColumns.INDEX_LAST_SYNC_TIME) ? -1 : c.getLong(TalkColumns.INDEX_LAST_SYNC_TIME);
		return obj;
	}

	/**
	 * Relies on column order in the same way as cursorToTalk. Type, direction, status, file size
	 * and duration map NULL to -1, while msgTime, createTime and readStatus are read as they are.
	 */
	private static BaseTalkMsg cursorToMsg(Cursor c) {
		BaseTalkMsg obj = new BaseTalkMsg();
		obj.id = c.getLong(TalkMsgsColumns.INDEX_ID);
		obj.msgSerialNum = c.getString(TalkMsgsColumns.INDEX_MSG_SERIAL_NUM);
		obj.talkId = c.getString(TalkMsgsColumns.INDEX_TALK_ID);
		obj.regUid = c.getLong(TalkMsgsColumns.INDEX_REG_UID);
		obj.senderUid = c.getLong(TalkMsgsColumns.INDEX_SENDER_UID);
		obj.mime = c.getString(TalkMsgsColumns.INDEX_MIME);
		obj.type = c.isNull(TalkMsgsColumns.INDEX_TYPE) ? -1 : c.getInt(TalkMsgsColumns.INDEX_TYPE);
		obj.direction = c.isNull(TalkMsgsColumns.INDEX_DIRECTION) ? -1 : c.getInt(TalkMsgsColumns.INDEX_DIRECTION);
		obj.status = c.isNull(TalkMsgsColumns.INDEX_STATUS) ? -1 : c.getInt(TalkMsgsColumns.INDEX_STATUS);
		obj.content = c.getString(TalkMsgsColumns.INDEX_CONTENT);
		obj.fileName = c.getString(TalkMsgsColumns.INDEX_FILE_NAME);
		obj.fileSize = c.isNull(TalkMsgsColumns.INDEX_FILE_SIZE) ? -1 : c.getLong(TalkMsgsColumns.INDEX_FILE_SIZE);
		obj.duration = c.isNull(TalkMsgsColumns.INDEX_DURATION) ? -1 : c.getLong(TalkMsgsColumns.INDEX_DURATION);
		obj.thumbnailPath = c.getString(TalkMsgsColumns.INDEX_THUMBNAIL_PATH);
		obj.filePath = c.getString(TalkMsgsColumns.INDEX_FILE_PATH);
		obj.msgTime = c.getLong(TalkMsgsColumns.INDEX_MSG_TIME);
		obj.createTime = c.getLong(TalkMsgsColumns.INDEX_CREATE_TIME);
		obj.readStatus = c.getInt(TalkMsgsColumns.INDEX_READ_STATUS);
		return obj;
	}

	/**
	 * The talk's own fields except the key and creator; -1 and a null name are left out.
	 */
	private static ContentValues convertTalkToCV(BaseTalk obj) {
		// Only fields that are set are copied, so an update writes just what the caller filled in.
		ContentValues cv = new ContentValues();
		if (obj.talkName != null)
			cv.put(TalkColumns.TALK_NAME, obj.talkName);
		if (obj.talkType != -1)
			cv.put(TalkColumns.TALK_TYPE, obj.talkType);
		if (obj.isRemind != -1)
			cv.put(TalkColumns.IS_REMIND, obj.isRemind);
		if (obj.lastMsgId != -1)
			cv.put(TalkColumns.LAST_MSG_ID, obj.lastMsgId);
		if (obj.lastMsgTime != -1)
			cv.put(TalkColumns.LAST_MSG_TIME, obj.lastMsgTime);
		if (obj.maxMembersCnt != -1)
			cv.put(TalkColumns.MAX_MEMBERS_CNT, obj.maxMembersCnt);
		if (obj.createTime != -1)
			cv.put(TalkColumns.CREATE_TIME, obj.createTime);
		if (obj.lastSyncTime != -1)
			cv.put(TalkColumns.LAST_SYNC_TIME, obj.lastSyncTime);
		return cv;
	}

	/**
	 * Fields equal to -1 and null strings are left out. For an insert the serial number, talk,
	 * account and sender are always written (the account defaults to the signed-in one).
	 */
	private static ContentValues convertMsgToCV(BaseTalkMsg obj, boolean forInsert) {
		ContentValues cv = new ContentValues();
		// Key columns are written only on insert, so an update never moves a message to another
		// talk, account or sender.
		if (forInsert) {
			cv.put(TalkMsgsColumns.MSG_SERIAL_NUM, obj.msgSerialNum);
			cv.put(TalkMsgsColumns.TALK_ID, obj.talkId);
			// A regUid of -1 defaults to the signed-in account, as in addTalk.
			cv.put(TalkMsgsColumns.REG_UID, obj.regUid != -1 ? obj.regUid : currUid());
			cv.put(TalkMsgsColumns.SENDER_UID, obj.senderUid);
		}
		if (obj.mime != null)
			cv.put(TalkMsgsColumns.MIME, obj.mime);
		if (obj.type != -1)
			cv.put(TalkMsgsColumns.TYPE, obj.type);
		if (obj.direction != -1)
			cv.put(TalkMsgsColumns.DIRECTION, obj.direction);
		if (obj.status != -1)
			cv.put(TalkMsgsColumns.STATUS, obj.status);
		if (obj.content != null)
			cv.put(TalkMsgsColumns.CONTENT, obj.content);
		if (obj.fileName != null)
			cv.put(TalkMsgsColumns.FILE_NAME, obj.fileName);
		if (obj.fileSize != -1)
			cv.put(TalkMsgsColumns.FILE_SIZE, obj.fileSize);
		if (obj.duration != -1)
			cv.put(TalkMsgsColumns.DURATION, obj.duration);
		if (obj.thumbnailPath != null)
			cv.put(TalkMsgsColumns.THUMBNAIL_PATH, obj.thumbnailPath);
		if (obj.filePath != null)
			cv.put(TalkMsgsColumns.FILE_PATH, obj.filePath);
		if (obj.msgTime != -1)
			cv.put(TalkMsgsColumns.MSG_TIME, obj.msgTime);
		if (obj.createTime != -1)
			cv.put(TalkMsgsColumns.CREATE_TIME, obj.createTime);
		if (obj.readStatus != -1)
			cv.put(TalkMsgsColumns.READ_STATUS, obj.readStatus);
		return cv;
	}
}
