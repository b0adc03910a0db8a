/*
 * Gives the app access to locally stored people data (profiles, friend groups, friend
 * notifications and the emergency-contact setting) through a PersonalDao, and keeps profiles fresh
 * from the server. The load methods call SLYSH.htKit.getPersonalInfo for a user only when there is
 * no local row, the row was never synced, or its last_sync_time is more than 300000 ms (five
 * minutes) old. The server's answer comes back through onThreadResponse into onGetPersonalInfos,
 * which splits the profiles into inserts and updates, stamps them with the current time and posts
 * UI message 70007. One shared instance is created under synchronization, and reinitDao replaces
 * its DAO.
 */
package com.zallano.clinic.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.dao.PersonalDao;
import com.zallano.clinic.android.entity.FriendNotify;
import com.zallano.clinic.android.entity.LocalContact;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.entity.PersonalUrgencyInfo;
import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;
import com.zallano.clinic.android.push.message.PushMessage;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.TalkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalManager extends BaseManager implements BaseListener {
	private static final String TAG = PersonalManager.class.getSimpleName();
	/**
	 * Every query and write below goes through this field, so replacing it in reinitDao redirects
	 * them all.
	 */
	private PersonalDao mPersonalDao = new PersonalDao();

	private static PersonalManager instance = null;

	private PersonalManager() {
	}

	/**
	 *@description:再次初始化Dao操作 
	 */
	@Override
	protected void reinitDao() {
		// The base class is reset first, then a new DAO replaces the old one.
		super.reinitDao();

		this.mPersonalDao = new PersonalDao();
	}

	@Override
	protected void finalize() throws Throwable {
		// Only logs before delegating to the superclass; no cleanup is done here.
		Print.d(TAG, "finalize -- executed.");
		super.finalize();
	}
	/**
	 * @description 单例
	 */
	public synchronized static PersonalManager getInstance() {
		// getInstance is synchronized, so concurrent first calls still create a single instance.
		if (instance == null) {
			instance = new PersonalManager();
		}
		return instance;
	}

	public void enterDoctorDetailUI(Context mContext, final long doctorId) {
	}

	//根据所传的uids获取用户信息
	public Map<Long, PersonalInfo> getPersonBaseInfos(List<Long> uids) {
		return mPersonalDao.getPersonBaseInfos(uids);
	}


	

	//根据uid查询当前用户信息
	public PersonalInfo queryPersonalInfo(long uid) {
		return mPersonalDao.getPersonalInfo(uid);
	}
	//根据uid查询当前用户基本信息
	public PersonalInfo queryPersonBaseInfo(long uid) {
		return mPersonalDao.getPersonBaseInfo(uid);
	}
	//根据uid查询获取好友分组
	public int getGroupType(long uid) {
		return mPersonalDao.getGroupType(uid);
	}
	/**
	 * @description查询紧急联系人信息
	 */
	public PersonalUrgencyInfo queryUrgencyInfo(long uid) {
		return mPersonalDao.queryUrgencyInfo(uid);
	}
	/**
	 * @description更新当前账号的紧急联系人设置信息
	 */
	public long updateEmergencySetInfo(String content) {
		// Reads the signed-in account's uid from config; if the key is missing the DAO receives
		// uid 0.
		long nowid = SLYSH.config.getLong("key.account.uid", 0);
		return mPersonalDao.updateEmergencySetInfo(content, nowid);
	}
	
	/**
	 * @description查询紧急联系人
	 */
	public String queryEmergencySetInfo() {
		// Uses the same account lookup as updateEmergencySetInfo, so both work on the same
		// account's setting.
		long nowid = SLYSH.config.getLong("key.account.uid", 0);
		return mPersonalDao.queryEmergencySetInfo(nowid);
	}

	///获取联系人信息
	public List<LocalContact> queryLocalContacts() {
		return mPersonalDao.getLocalContacts();
	}

	//查找所有的朋友
	public List<PersonalInfo> queryAllFriends(boolean inGroup, List<Long> filterUids) {
		return mPersonalDao.queryAllFriends(inGroup, filterUids);
	}

	//获取组中成员的数目
	public Map<Integer, Integer> queryMemberCntInGroup() {
		return mPersonalDao.queryMemberCntInGroup();
	}

	//查询朋友通知
	public FriendNotify queryFriendNotify(long uid, int type) {
		return mPersonalDao.getFriendNotify(uid, type);
	}

	//查询所有通知
	public List<FriendNotify> queryAllNotifys() {
		return mPersonalDao.queryAllNotifys();
	}

	//获取未读的朋友通知消息数
	public int getFriendNotifyUnreadCount() {
		return mPersonalDao.getNotityCnt(true);
	}

	//删除朋友通知
	public long delFriendsNotify(long uid) {
		return mPersonalDao.delFriendsNotify(uid);
	}
	/**
	 * @description更新通知 为已读状态
	 */
	public long updateNotifyReaded() {
		return mPersonalDao.updateNotifyReaded();
	}

	/**
	 * @description根据不同的角色获取到不同的好友分组名
	 * @param role
	 * @return
	 */
	public String[] getDefaultGroupContents(int role) {
		// The array always has five slots, but only role 1 or 2 fills all of them: role 1 gives
		// the names for groups 1, 6, 7, 8 and 9, while any other role, such as 3, leaves the last
		// slot null after groups 6 to 9.
		String[] contentArr = new String[5];

		int index = 0;
		if (role == 1) {
			contentArr[index++] = SLYSH.context.getString(R.string.friend_group_name_type_1);
		} else if (role == 2) {
			contentArr[index++] = SLYSH.context.getString(R.string.friend_group_name_type_2);
		}
		contentArr[index++] = SLYSH.context.getString(R.string.friend_group_name_type_6);
		contentArr[index++] = SLYSH.context.getString(R.string.friend_group_name_type_7);
		contentArr[index++] = SLYSH.context.getString(R.string.friend_group_name_type_8);
		contentArr[index++] = SLYSH.context.getString(R.string.friend_group_name_type_9);

		return contentArr;
	}


	/**
	 * @description 根据不同的角色获取不同的好友分组Id
	 * @param role
	 * @return
	 */
	public int[] getDefaultGroupTypes(int role) {
		// Keeps the same order as getDefaultGroupContents, so index i of both arrays describes the
		// same group; for role 3 the result is {6, 7, 8, 9, 0}, the last slot keeping Java's
		// default.
		int[] groupTypeArr = new int[5];
		int index = 0;
		if (role == 1) {
			groupTypeArr[index++] = 1;
		} else if (role == 2) {
			groupTypeArr[index++] = 2;
		}
		groupTypeArr[index++] = 6;
		groupTypeArr[index++] = 7;
		groupTypeArr[index++] = 8;
		groupTypeArr[index++] = 9;

		return groupTypeArr;
	}
	/**
	 * @description 获取单项基本信息
	 */
	public void loadSinglePersonalInfo(long uid) {
		PersonalInfo Obj = mPersonalDao.getPersonalInfo(uid);
		// A profile is refetched when missing, never synced, or synced more than 300000 ms ago: a
		// sync 6 minutes old is 360000 ms and triggers a request, one 4 minutes old (240000 ms)
		// does not.
		if (Obj == null || 0 == Obj.last_sync_time
				|| (System.currentTimeMillis() - Obj.last_sync_time) > (300000L)) {
			SLYSH.htKit.getPersonalInfo(String.valueOf(uid));
		}
	}
	
	/**
	 * @description 多用户同步基本信息
	 * @param uids
	 */
	public void loadPersonalInfo(List<Long> uids) {
		// 本地没有记录或最后同步时间超过间隔的用户需要重新同步
		Map<Long, PersonalInfo> verObjs = mPersonalDao.getPersonBaseInfos(uids);
		// Collects every stale uid into one comma-separated request; for uids 3 and 8 the buffer
		// becomes "3,8," and deleteCharAt drops the trailing comma.
		StringBuffer sb = new StringBuffer();
		for (Long uid : uids) {
			PersonalInfo obj = verObjs.get(uid);
			if (obj == null) {
				sb.append(uid).append(",");
			} else if (0 == obj.last_sync_time
					|| (System.currentTimeMillis() - obj.last_sync_time) > (300000L)) {
				sb.append(uid).append(",");
			}
		}
		// When every profile is fresh the buffer stays empty and no request is sent.
		if (sb.length() > 0) {
			SLYSH.htKit.getPersonalInfo(sb.deleteCharAt(sb.length()-1).toString());
		}
	}

	/**
	 *@description 多用户基本信息同步
	 */
	public synchronized void loadPersonalInfo(Map<Long, PersonalInfo> data) {
		// A null or empty map returns before the DAO is touched.
		if (data == null || data.size() == 0) {
			return;
		}

		List<Long> uids = new ArrayList<Long>();
		uids.addAll(data.keySet());
		List<PersonalInfo> insertData = new ArrayList<PersonalInfo>();

		StringBuffer sb = new StringBuffer();
		for (Long uid : uids) {
			insertData.add(data.get(uid));
		}

		// Every value is passed to batchInsertPersonalInfo, whether or not a row for that uid
		// already exists.
		mPersonalDao.batchInsertPersonalInfo(insertData);

		if (sb.length() > 0) {
			SLYSH.htKit.getPersonalInfo(sb.deleteCharAt(sb.length()-1).toString());
		}
	}


	/**
	 *@description 获取个人信息
	 */
	public synchronized void loadPersonalInfo(long uid) {
		// Uses the same freshness rule as loadSinglePersonalInfo, but this variant is synchronized
		// and reads the full profile row rather than only base info.
		PersonalInfo verObj = mPersonalDao.getPersonalInfo(uid);
		boolean needSync = false;
		if (verObj == null) {
			needSync = true;
		} else if (0 == verObj.last_sync_time || (System.currentTimeMillis() - verObj.last_sync_time) > (300000L)) {
			needSync = true;
		}
		
		if (needSync) {
			SLYSH.htKit.getPersonalInfo(String.valueOf(uid));
		}
	}
	
	public long updatePersonalInfos(List<PersonalInfo> personalInfoList) {
		return mPersonalDao.updatePersonalInfos(personalInfoList);
	}


	/**
	 * @description  更新用户信息
	 */
	public long updatePersonalInfo(PersonalInfo personalInfo) {
		return mPersonalDao.updatePersonalInfo(personalInfo);
	}

	/**
	 * @description 由用户id获取用户基本信息
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	public void onGetPersonalInfos(Result result) {
		// Any opCode other than 1 is reported to the UI as message 70007 with that code and no
		// uids.
		if (result.opCode != 1) {
			sendHandlerMsg(70007, result.opCode, null);
		} else {
			List<PersonalInfo> insertData = null;
			List<PersonalInfo> updateData = null;
			String uids = null;
			try {
				List<PersonalInfo> listBean = (List<PersonalInfo>) result.retbean.getResult();
				// An empty or missing list is reported the same way, and no DAO write happens.
				if (listBean == null || listBean.size() == 0) {
					sendHandlerMsg(70007, result.opCode, null);
					return;
				}
				
				HashMap<String, String> params = result.req.params;
				// The uid request parameter holds the comma-separated uids that were asked for;
				// the fallback covers a request for the current account, giving 0 if no account
				// uid is stored.
				uids = params.get("uid");
				//如果请求参数没有uids，则是自己的uid
				if (uids == null) {
					uids = "" + SLYSH.config.getLong("key.account.uid", 0);
				}
				
				// Existing rows are looked up only for the requested uids, so a returned profile
				// whose user_id was not requested goes to the insert list.
				Map<Long, PersonalInfo> currVersions = mPersonalDao.getPersonBaseInfos(TalkUtils.splitUids(uids));
				insertData = new ArrayList<PersonalInfo>(listBean.size());
				updateData = new ArrayList<PersonalInfo>(listBean.size());
				for (int i = 0; i < listBean.size(); i++) {
					long user_id = listBean.get(i).user_id;
					String name = listBean.get(i).name;
					String mobile = listBean.get(i).mobile;
					String email = listBean.get(i).email;
					String privilege_id = listBean.get(i).privilege_id;
					int sex_id = listBean.get(i).sex_id;
					String birthday = listBean.get(i).birthday;
					int birth_place = listBean.get(i).birth_place;
					int live_province_id = listBean.get(i).live_province_id;
					String live_place = listBean.get(i).live_place;
					int blood_id = listBean.get(i).blood_id;
					int lifeclock = listBean.get(i).lifeclock;
					int subRole = listBean.get(i).subRole;
					String remark = listBean.get(i).remark;
					int server_base_ver = listBean.get(i).base_ver;
					String thumbnail_image_url = listBean.get(i).thumbnail_image_url;
					String source_image_url = listBean.get(i).source_image_url;
					PersonalInfo obj = null;
					// Entries with user_id 0 or an empty mobile are skipped. Both branches build
					// the same copy; only the target list differs, chosen by whether a local row
					// exists.
					if (user_id != 0 && !TextUtils.isEmpty(mobile)) {
						if (currVersions.get(user_id) == null) {
							obj = new PersonalInfo();
							obj.user_id = user_id;
							obj.name = name;
							obj.mobile = mobile;
							obj.email = email;
							obj.privilege_id = privilege_id;
							obj.sex_id = sex_id;
							obj.birthday = birthday;
							obj.birth_place = birth_place;
							obj.live_province_id = live_province_id;
							obj.live_place = live_place;
							obj.blood_id = blood_id;
							obj.lifeclock = lifeclock;
							obj.subRole = subRole;
							obj.remark = remark;
							obj.server_base_ver = server_base_ver;
							obj.thumbnail_image_url = thumbnail_image_url;
							obj.source_image_url = source_image_url;

							// This timestamp is what the load methods compare against the 300000
							// ms window.
							obj.last_sync_time = System.currentTimeMillis();
							insertData.add(obj);
						} else {
							obj = new PersonalInfo();
							obj.user_id = user_id;
							obj.name = name;
							obj.mobile = mobile;
							obj.email = email;
							obj.privilege_id = privilege_id;
							obj.sex_id = sex_id;
							obj.birthday = birthday;
							obj.birth_place = birth_place;
							obj.live_province_id = live_province_id;
							obj.live_place = live_place;
							obj.blood_id = blood_id;
							obj.lifeclock = lifeclock;
							obj.subRole = subRole;
							obj.remark = remark;
							obj.server_base_ver = server_base_ver;
							obj.thumbnail_image_url = thumbnail_image_url;
							obj.source_image_url = source_image_url;

							obj.last_sync_time = System.currentTimeMillis();
							updateData.add(obj);
						}
					}
				}
			} catch (Exception e) {
				// The exception is only logged; the writes below still run with whatever was
				// built, which may be partial lists, or null if the failure came before the lists
				// were created.
				Print.w(TAG, "onGetPersonalProfiles -- exception info=" + e.getMessage());
			}

			mPersonalDao.batchInsertPersonalInfo(insertData);
			mPersonalDao.updatePersonalInfos(updateData);
			// uids is the string that was looked up, or null if an exception came before it was
			// read.
			sendHandlerMsg(70007, result.opCode, uids);
		}
	}

	public void onSyncFriendProfiles(int opcode, Map<String, String> values) {

	}

	public void onDelFriend(int opcode, long uid) {

	}

	public void onAddFriend(int opcode, long uid, int role) {

	}

	public void onConfirmAddFriend(int opcode, long uid, int groupType) {

	}

	public void onModifyGroupType(int opcode, String uids, int groupType) {

	}

	public void onReceivedBatchCAF(List<PushMessage> cafs) {

	}

	public void onReceivedBatchWAF(List<PushMessage> wafs) {

	}

	public void onReceivedBatchIYM(List<PushMessage> iyms) {

	}

	public void onReceivedBatchDLF(List<PushMessage> dlfs) {

	}

	public void onReceivedBatchMFG(List<PushMessage> mfgs) {

	}

	/**
	 * Inserts profiles that have no local row and updates those that do, using the DAO passed in
	 * rather than an instance's. Each item triggers its own getPersonBaseInfos lookup. A new user
	 * is first inserted as a reduced copy (id, mobile, name, subRole, sex, version, image urls)
	 * and then overwritten with the full item after the batch insert. Null or empty input, or a
	 * null DAO, returns at once.
	 */
	public static void insertOrUpdatePersonalInfoToDBTwo (
			ArrayList<PersonalInfo> parseData,
			PersonalDao mPersonalDaoo) {
		if (parseData == null || parseData.size() == 0 || mPersonalDaoo == null) {
			return;
		}
		// Records uids already queued for insert so a uid appearing twice in parseData is inserted
		// once; both entries are later applied by the update loop in list order, so the later one
		// wins.
		HashMap<Long, Long> insertMap = new HashMap<Long, Long>();

		try {
			List<PersonalInfo> insertData = new ArrayList<PersonalInfo>();
			for (final PersonalInfo item : parseData) {
				Map<Long, PersonalInfo> currVersions = mPersonalDaoo.getPersonBaseInfos(splitUids(String.valueOf(item.user_id)));
				PersonalInfo currVer = currVersions.get(item.user_id);
				PersonalInfo obj = null;
				if (currVer == null) {
					obj = new PersonalInfo();
					obj.user_id = item.user_id;
					obj.mobile = item.mobile;
					obj.name = item.name;
					obj.subRole = item.subRole;
					// A sex_id of -1 is not copied, leaving the new object's default value.
					if(item.sex_id != -1){
						obj.sex_id = item.sex_id;
					}
					obj.server_base_ver = item.server_base_ver;
					obj.thumbnail_image_url = item.thumbnail_image_url;
					obj.source_image_url = item.source_image_url;
					
					obj.last_sync_time = System.currentTimeMillis();
					if (!insertMap.containsKey(obj.user_id)) {
						insertData.add(obj);
						insertMap.put(obj.user_id, obj.user_id);
					}
				} else {
					// Existing users are updated right away with the full item, before any insert
					// happens.
					mPersonalDaoo.updatePersonalInfo(item);
				}
			}
			// 新用户先插入基本信息，再用完整信息更新
			mPersonalDaoo.batchInsertPersonalInfo(insertData);

			// Runs after the batch insert so that updatePersonalInfo finds a row to write the full
			// profile into.
			for (final PersonalInfo item : parseData) {
				if (insertMap.containsKey(item.user_id)) {
					mPersonalDaoo.updatePersonalInfo(item);
				}
			}
			
		} catch (Exception ex) {
			// Errors are printed and swallowed; writes done before the failure stay in place and
			// the caller is not told.
			ex.printStackTrace();
		} finally {
			insertMap.clear();
		}

	}
	
	@Override
	public void onThreadResponse(Result result) {
		// Only GET_PERSONAL_INFO has its own handling; every response, that one included, is then
		// passed on to sendHandlerMsg.
		switch (result.req.api.atype) {
		case GET_PERSONAL_INFO:
			onGetPersonalInfos(result);
			break;
		default:
			break;
		}
		sendHandlerMsg(result);
	}

	/**
	 * No progress or Netroid handling here; profile results arrive through onThreadResponse.
	 */
	@Override
	public void onThreadProgress(Progress progress) {
	}

	@Override
	public void onNetroidResponse(HttpApi.AType apiType, int opCode, ResultBean<?> data,
			Object obj) {

	}

	/**
	 * 将逗号分隔的uids拆分为列表
	 * @param uids
	 * @return
	 */
	public static List<Long> splitUids(String uids) {
		// Splits on commas and trims each part, so "1, 2,3" gives [1, 2, 3], and String.split
		// drops trailing empty parts, so "1,2," gives [1, 2]. Null or empty input returns an empty
		// list rather than null, while a non-numeric part, such as the empty one in "1,,2", makes
		// Long.valueOf throw NumberFormatException.
		List<Long> results = null;
		if (!TextUtils.isEmpty(uids)) {
			String[] arr = uids.split(",");
			results = new ArrayList<Long>(arr.length);
			for (String uid : arr) {
				results.add(Long.valueOf(uid.trim()));
			}
		} else {
			results = new ArrayList<Long>();
		}
		return results;
	}
	
}
