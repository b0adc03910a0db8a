/*
 * Reads and writes the signed-in account's people data in one shared SQLite database: profile
 * rows, emergency details, avatar paths, local phone contacts, friend groups, friend notifications
 * and followed users. Every method runs one statement or a short transaction on the handle taken
 * at construction, and builds result objects from fixed cursor column positions. Account-scoped
 * methods read the current account uid from SLYSH.config under "key.account.uid", with 0 as the
 * default, so they must run after that key is set. Writers are synchronized on the instance.
 * Failures are logged through Print.w and turned into null, empty or zero results instead of being
 * thrown.
 */
package com.zallano.clinic.android.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.SlyShDb;
import com.zallano.clinic.android.entity.FriendNotify;
import com.zallano.clinic.android.entity.LocalContact;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.entity.PersonalUrgencyInfo;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonalDao {
	private static final String TAG = PersonalDao.class.getSimpleName();
	/**
	 * Database handle fetched once in the constructor and used by every method. Synchronized
	 * methods lock only this DAO instance, so two instances do not serialize their writes against
	 * each other.
	 */
	private SQLiteDatabase mDb;

	/**
	 * Takes the handle from the SlyShDb singleton at construction time, so the database must
	 * already be available when a PersonalDao is created.
	 */
	public PersonalDao() {
		mDb = SlyShDb.getInstance().getSqlDateBase();
	}

	/**
	 * Loads one profile row by user_id through an explicit projection and copies it field by
	 * field. Returns null when no row matches or when the query throws, and only the first row is
	 * read if several match.
	 */
	public PersonalInfo getPersonBaseInfo(long uid) {
		String sql = String.format("%s=?", "user_id");
		String[] values = { String.valueOf(uid) };
		Cursor c = null;
		PersonalInfo obj = null;

		String[] columns = { "user_id",
				"name", "mobile",
				"email", "privilege_id",
				"sex_id", "birthday",
				"birth_place",
				"live_province_id",
				"live_place", "blood_id",
				"lifeclock", "subrole",
				"remark", "last_sync_time",
				"client_base_ver",
				"server_base_ver",
				"thumbnail_image_url", "source_image_url" };

		try {
			c = mDb.query("yixin_numbers", columns, sql, values,
					null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				// These positions follow the order of the columns array above, so adding or
				// reordering a column there means shifting every index after it.
				int index_user_id = 0;
				int index_name = 1;
				int index_mobile = 2;
				int index_email = 3;
				int index_privilege_id = 4;
				int index_sex_id = 5;
				int index_birthday = 6;
				int index_birth_place = 7;
				int index_live_province_id = 8;
				int index_live_place = 9;
				int index_blood_id = 10;
				int index_lifeclock = 11;
				int index_subRole = 12;
				int index_remark = 13;
				int index_last_sync_time = 14;
				int index_client_base_ver = 15;
				int index_server_base_ver = 16;
				int index_thumbnail_image_url = 17;
				int index_source_image_url = 18;

				obj = new PersonalInfo();

				// user_id is read with getInt here. getPersonalInfo reads it with getLong and is
				// otherwise identical.
				obj.user_id = c.getInt(index_user_id);
				obj.name = c.getString(index_name);
				obj.mobile = c.getString(index_mobile);
				obj.email = c.getString(index_email);
				obj.privilege_id = c.getString(index_privilege_id);
				obj.sex_id = c.getInt(index_sex_id);
				obj.birthday = c.getString(index_birthday);
				obj.birth_place = c.getInt(index_birth_place);
				obj.live_province_id = c.getInt(index_live_province_id);
				obj.live_place = c.getString(index_live_place);
				obj.blood_id = c.getInt(index_blood_id);
				obj.lifeclock = c.getInt(index_lifeclock);
				obj.subRole = c.getInt(index_subRole);
				obj.remark = c.getString(index_remark);
				obj.last_sync_time = c.getLong(index_last_sync_time);
				obj.client_base_ver = c.getInt(index_client_base_ver);
				obj.server_base_ver = c.getInt(index_server_base_ver);
				obj.thumbnail_image_url = c.getString(index_thumbnail_image_url);
				obj.source_image_url = c.getString(index_source_image_url);
			}
		} catch (Exception e) {
			// Errors are logged and obj stays null, so callers cannot tell a failed query from a
			// missing row.
			Print.w(TAG, "getPersonBaseInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return obj;
	}

	/**
	 * Batch form of the profile lookup, keyed by user_id. A null or empty list, no match, or a
	 * failed query each give an empty map, never null. Uids without a row are simply absent from
	 * the map, which queryAllNotifys and getNotityCnt use to filter out entries that have no local
	 * profile.
	 */
	public Map<Long, PersonalInfo> getPersonBaseInfos(List<Long> uids) {
		Map<Long, PersonalInfo> results = null;

		if (uids == null || uids.size() == 0)
			results = new HashMap<Long, PersonalInfo>();
		else {
			Cursor c = null;

			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM ").append("yixin_numbers")
					.append(" WHERE ").append("user_id")
					.append(" IN(");
			// Numbers are appended directly. The trailing comma is then dropped, so for uids [3,
			// 7] the statement ends with "IN(3,7);".
			for (long uid : uids)
				sb.append(uid).append(",");
			sb.deleteCharAt(sb.length() - 1).append(");");

			try {
				c = mDb.rawQuery(sb.toString(), null);
				if (c != null && c.getCount() > 0) {
					results = new HashMap<Long, PersonalInfo>(c.getCount());

					c.moveToFirst();

					// SELECT * returns columns in the table's own order, so these positions follow
					// the schema rather than the projection used in getPersonBaseInfo. Here mobile
					// is 1, name is 2 and last_sync_time is 18, and a schema change moves all of
					// them.
					int index_user_id = 0;
					int index_mobile = 1;
					int index_name = 2;
					int index_email = 3;
					int index_privilege_id = 4;
					int index_sex_id = 5;
					int index_birthday = 6;
					int index_birth_place = 7;
					int index_live_province_id = 8;
					int index_live_place = 9;
					int index_blood_id = 10;
					int index_lifeclock = 11;
					int index_client_base_ver = 12;
					int index_server_base_ver = 13;
					int index_thumbnail_image_url = 14;
					int index_source_image_url = 15;
					int index_last_sync_time = 18;
					int index_subRole = 16;
					int index_remark = 17;

					while (!c.isAfterLast()) {
						PersonalInfo obj = new PersonalInfo();
						obj.user_id = c.getInt(index_user_id);
						obj.name = c.getString(index_name);
						obj.mobile = c.getString(index_mobile);
						obj.email = c.getString(index_email);
						obj.privilege_id = c.getString(index_privilege_id);
						obj.sex_id = c.getInt(index_sex_id);
						obj.birthday = c.getString(index_birthday);
						obj.birth_place = c.getInt(index_birth_place);
						obj.live_province_id = c.getInt(index_live_province_id);
						obj.live_place = c.getString(index_live_place);
						obj.blood_id = c.getInt(index_blood_id);
						obj.lifeclock = c.getInt(index_lifeclock);
						obj.subRole = c.getInt(index_subRole);
						obj.remark = c.getString(index_remark);
						obj.last_sync_time = c.getLong(index_last_sync_time);
						obj.client_base_ver = c.getInt(index_client_base_ver);
						obj.server_base_ver = c.getInt(index_server_base_ver);
						obj.thumbnail_image_url = c.getString(index_thumbnail_image_url);
						obj.source_image_url = c.getString(index_source_image_url);
						// Keyed by user_id, so if two rows shared a uid the later row would
						// replace the earlier one.
						results.put(obj.user_id, obj);
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				Print.w(TAG, "getPersonBaseInfos -- execute db error, info=" + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}
			// Covers both a failed query and a query that returned no rows.
			if (results == null)
				results = new HashMap<Long, PersonalInfo>();
		}
		return results;
	}
	
	/**
	 * Same lookup, projection and null-on-miss rule as getPersonBaseInfo, except that user_id is
	 * read as a long.
	 */
	public PersonalInfo getPersonalInfo(long uid) {
		String sql = String.format("%s=?", "user_id");
		String[] values = { String.valueOf(uid) };
		Cursor c = null;
		PersonalInfo obj = null;

		String[] columns = { "user_id",
				"name", "mobile",
				"email", "privilege_id",
				"sex_id", "birthday",
				"birth_place",
				"live_province_id",
				"live_place", "blood_id",
				"lifeclock", "subrole",
				"remark", "last_sync_time",
				"client_base_ver",
				"server_base_ver",
				"thumbnail_image_url", "source_image_url" };

		try {
			c = mDb.query("yixin_numbers", columns, sql, values,
					null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				int index_user_id = 0;
				int index_name = 1;
				int index_mobile = 2;
				int index_email = 3;
				int index_privilege_id = 4;
				int index_sex_id = 5;
				int index_birthday = 6;
				int index_birth_place = 7;
				int index_live_province_id = 8;
				int index_live_place = 9;
				int index_blood_id = 10;
				int index_lifeclock = 11;
				int index_subRole = 12;
				int index_remark = 13;
				int index_last_sync_time = 14;
				int index_client_base_ver = 15;
				int index_server_base_ver = 16;
				int index_thumbnail_image_url = 17;
				int index_source_image_url = 18;

				obj = new PersonalInfo();

				obj.user_id = c.getLong(index_user_id);
				obj.name = c.getString(index_name);
				obj.mobile = c.getString(index_mobile);
				obj.email = c.getString(index_email);
				obj.privilege_id = c.getString(index_privilege_id);
				obj.sex_id = c.getInt(index_sex_id);
				obj.birthday = c.getString(index_birthday);
				obj.birth_place = c.getInt(index_birth_place);
				obj.live_province_id = c.getInt(index_live_province_id);
				obj.live_place = c.getString(index_live_place);
				obj.blood_id = c.getInt(index_blood_id);
				obj.lifeclock = c.getInt(index_lifeclock);
				obj.subRole = c.getInt(index_subRole);
				obj.remark = c.getString(index_remark);
				obj.last_sync_time = c.getLong(index_last_sync_time);
				obj.client_base_ver = c.getInt(index_client_base_ver);
				obj.server_base_ver = c.getInt(index_server_base_ver);
				obj.thumbnail_image_url = c.getString(index_thumbnail_image_url);
				obj.source_image_url = c.getString(index_source_image_url);
			}
		} catch (Exception e) {
			Print.w(TAG, "getPersonBaseInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return obj;
	}

	/**
	 * Binds each uid of the comma-separated string to its own placeholder. Returns the matched uids from
	 * group_concat, and an empty list rather than null.
	 */
	public List<Long> queryExistUids(String uids) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT group_concat(").append("user_id")
				.append(")");
		sb.append(" FROM ").append("yixin_numbers");
		sb.append(" WHERE ").append("user_id")
				.append(" IN(");

		Cursor c = null;
		List<Long> existUids = null;

		try {
			// Each piece of the comma-separated input is trimmed and bound to its own "?". For "
			// 5, 9" the SQL ends "IN(?,?);" with args ["5","9"]. A null input throws inside the
			// try, so it falls through to the empty list.
			String[] args = uids.split(",");
			for (int i = 0; i < args.length; i++) {
				args[i] = args[i].trim();
				sb.append("?,");
			}
			sb.deleteCharAt(sb.length() - 1).append(");");
			c = mDb.rawQuery(sb.toString(), args);
			// An aggregate without GROUP BY always yields exactly one row. When nothing matches,
			// its value is NULL and splitUids turns that into an empty list.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				String results = c.getString(0);
				existUids = splitUids(results);
			}
		} catch (Exception e) {
			Print.w(TAG, "addTalkMembers 1-- execute db error, info="
					+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		if (existUids == null)
			existUids = new ArrayList<Long>();
		return existUids;
	}

	/**
	 * 批量插入(如果有重复记录，则过滤掉重复记录，只插入真正的记录)
	 * 
	 * @param data
	 * @return 实际插入的记录数
	 */
	public synchronized long batchInsertPersonalInfo(List<PersonalInfo> data) {
		// Splits the input into chunks and sums the rows each chunk actually inserted. Null or
		// empty input returns 0.
		long count = 0;
		if (data != null && data.size() != 0) {
			int startIndex = 0;
			// Chunk size caps each generated statement at 50 UNION ALL terms and 450 bound
			// strings, because SQLite limits how many host parameters and compound SELECT terms
			// one statement may hold.
			int step = 50;
			int totalCount = data.size();
			while (startIndex < totalCount) {
				// For 120 items the loop runs three times: 0–50, 50–100 and a final partial chunk
				// 100–120. subList views share storage with the caller's list, so that list must
				// not change structurally while this runs.
				if (startIndex + step <= totalCount) {
					List<PersonalInfo> subData = data.subList(startIndex,
							startIndex + step);
					count = count + batchInsertPersonalInfo2(subData);
					startIndex = startIndex + step;
				} else {
					List<PersonalInfo> subData = data.subList(startIndex,
							totalCount);
					count = count + batchInsertPersonalInfo2(subData);
					startIndex = totalCount;
				}
			}
		}
		return count;
	}

	/**
	 * Inserts one chunk of at most 50 profiles. It first queries which of their uids already
	 * exist, drops those, and then inserts the rest with a single INSERT ... SELECT ... UNION ALL
	 * statement. Returns how many rows were inserted, or 0 when nothing was new or the insert
	 * threw.
	 */
	private synchronized long batchInsertPersonalInfo2(List<PersonalInfo> data) {
		long count = 0;
		if (data.size() != 0) {
			// 过滤重复数据
			StringBuffer repeatSB = new StringBuffer();
			repeatSB.append("SELECT group_concat(")
					.append("user_id").append(")");
			repeatSB.append(" FROM ").append("yixin_numbers");
			repeatSB.append(" WHERE ").append("user_id")
					.append(" IN(");

			// Each uid goes into its own placeholder, so repeatArgs[i] lines up with the i-th "?"
			// in the IN list.
			String[] repeatArgs = new String[data.size()];
			int index = 0;
			for (PersonalInfo obj : data) {
				repeatSB.append("?,");
				repeatArgs[index++] = String.valueOf(obj.user_id);
			}
			repeatSB.deleteCharAt(repeatSB.length() - 1).append(");");

			Cursor c = null;
			List<Long> repeatUidsList = null;
			try {
				// group_concat returns one comma-joined string of the matching uids, such as
				// "12,40", which splitUids turns back into longs.
				c = mDb.rawQuery(repeatSB.toString(), repeatArgs);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					String contents = c.getString(0);
					if (!TextUtils.isEmpty(contents)) {
						Print.d(
								TAG,
								"batchInsertPersonalInfo2 -- get exist uids --results="
										+ contents);
						repeatUidsList = splitUids(contents);
					}
				}
			} catch (Exception e) {
				Print.w(TAG,
						"batchInsertPersonalInfo2 -- get exist uids -- db execute error, info="
								+ e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			// If the existence query failed, repeatUidsList stays null and every item in the chunk
			// is attempted.
			List<PersonalInfo> realInsertData = new ArrayList<PersonalInfo>();
			if (repeatUidsList != null && repeatUidsList.size() > 0) {
				for (PersonalInfo obj : data) {
					// contains boxes user_id to a Long, which matches the Long elements built by
					// splitUids. Duplicates inside data itself are not removed here.
					if (!repeatUidsList.contains(obj.user_id))
						realInsertData.add(obj);
				}
			} else
				realInsertData.addAll(data);

			int realInsertSize = realInsertData.size();
			if (realInsertSize == 0)
				count = 0;
			else {
				StringBuffer sb = new StringBuffer();
				// Eighteen columns. client_base_ver is not among them, so it takes the table
				// default on rows created here.
				String columns = "(user_id,name,mobile,email,privilege_id,sex_id,birthday,birth_place,"
						+ "live_province_id,live_place,blood_id,lifeclock,subrole,remark,last_sync_time,"
						+ "server_base_ver,thumbnail_image_url,source_image_url)";
				sb.append("INSERT INTO ").append("yixin_numbers")
						.append(columns);

				index = 0;
				// Nine values per row go in as bound strings: name, mobile, email, privilege_id,
				// birthday, live_place, remark and the two image URLs. Numbers are written into
				// the SQL text instead.
				String[] args = new String[realInsertSize * 9];
				for (PersonalInfo obj : realInsertData) {
					// The first row opens with SELECT and every later row is joined with UNION
					// ALL, so one statement carries the whole chunk.
					if (index == 0)
						sb.append(" SELECT ");
					else
						sb.append(" UNION ALL SELECT ");

					// Null and empty strings are both bound as "", so inserted rows hold empty
					// text rather than NULL in these columns.
					String name = TextUtils.isEmpty(obj.name) ? "" : obj.name;
					String mobile = TextUtils.isEmpty(obj.mobile) ? ""
							: obj.mobile;
					String email = TextUtils.isEmpty(obj.email) ? ""
							: obj.email;
					String privilege_id = TextUtils.isEmpty(obj.privilege_id) ? ""
							: obj.privilege_id;
					String birthday = TextUtils.isEmpty(obj.birthday) ? ""
							: obj.birthday;
					String live_place = TextUtils.isEmpty(obj.live_place) ? ""
							: obj.live_place;
					String remark = TextUtils.isEmpty(obj.remark) ? ""
							: obj.remark;
					int sex_id = obj.sex_id;
					int birth_place = obj.birth_place;
					int live_province_id = obj.live_province_id;
					int blood_id = obj.blood_id;
					int lifeclock = obj.lifeclock;
					int subRole = obj.subRole;
					// -1 marks an unknown value in PersonalInfo and is stored as 0 here, both for
					// server_base_ver and for last_sync_time below.
					int profileVersion = obj.server_base_ver == -1 ? 0
							: obj.server_base_ver;
					String thumbnail_image_url = TextUtils.isEmpty(obj.thumbnail_image_url) ? "" : obj.thumbnail_image_url;
					String source_image_url = TextUtils.isEmpty(obj.source_image_url) ? "" : obj.source_image_url;
					long syncTime = obj.last_sync_time == -1 ? 0
							: obj.last_sync_time;

					// The value order must match the column list exactly: user_id, four string
					// slots, sex_id, birthday slot, birth_place, live_province_id, live_place
					// slot, blood_id, lifeclock, subrole, remark slot, last_sync_time,
					// server_base_ver, then the two URL slots.
					sb.append(obj.user_id).append(",?,?,?,?,").append(sex_id)
							.append(",?,").append(birth_place).append(",")
							.append(live_province_id).append(",?,")
							.append(blood_id).append(",").append(lifeclock)
							.append(",").append(subRole).append(",?,")
							.append(syncTime).append(",")
							.append(profileVersion).append(",?,?");

					args[index++] = name;
					args[index++] = mobile;
					args[index++] = email;
					args[index++] = privilege_id;
					args[index++] = birthday;
					args[index++] = live_place;
					args[index++] = remark;
					args[index++] = thumbnail_image_url;
					args[index++] = source_image_url;
				}
				sb.append(";");
				
				try {
					// A single SQLite statement is atomic. Either every row of the chunk is
					// inserted or, on an exception, none are and count stays 0.
					mDb.execSQL(sb.toString(), args);
					count = realInsertSize;
				} catch (Exception e) {
					Print.w(TAG,
							"batchInsertPersonalInfo2 -- execute db error, info="
									+ e.getMessage());
				}
			}
		}

		return count;
	}

	/**
	 * Inserts one profile only when it has a positive user_id and a non-empty mobile. Otherwise it
	 * returns 0 without touching the database. On success it returns the new row id.
	 * SQLiteDatabase.insert reports its own failures as -1.
	 */
	public synchronized long insertPersonalInfo(PersonalInfo obj) {
		long rowId = 0;

		if (obj != null && obj.user_id > 0 && !TextUtils.isEmpty(obj.mobile)) {
			// Fields left at -1 or empty are left out of the values, so the table defaults fill
			// those columns.
			ContentValues cv = convertPersonalInfoToCV(obj);
			try {
				rowId = mDb.insert("yixin_numbers", null, cv);
			} catch (Exception e) {
				Print.w(TAG, "insertSinglePersonalInfo -- execute db error, info="
								+ e.getMessage());
			}
		}

		return rowId;
	}

	/**
	 * Updates each profile by its user_id and returns the total number of rows changed. A failing
	 * item is logged and skipped, so the remaining items are still written.
	 */
	public synchronized long updatePersonalInfos(List<PersonalInfo> data) {
		long rows = 0;

		if (data != null && data.size() != 0) {
			String sql = String.format("%s=?", "user_id");
			for (PersonalInfo obj : data) {
				try {
					// Because empty strings and -1 are skipped by convertPersonalInfoToCV, an
					// update can change a column but never clear it back to empty.
					ContentValues cv = convertPersonalInfoToCV(obj);
					String[] values = { String.valueOf(obj.user_id) };
					rows += mDb.update("yixin_numbers", cv, sql,
							values);
				} catch (Exception e) {
					Print.w(TAG,
							String.format(
									"updatePersonalInfos -- execute db error. data=%s, info=%s",
									obj.toString(), e.getMessage()));
				}
			}
		}
		return rows;
	}

	/**
	 * Single-row form of updatePersonalInfos. It needs a positive user_id and returns the number
	 * of rows changed, which is 0 on a miss, bad input or error.
	 */
	public synchronized long updatePersonalInfo(PersonalInfo obj) {
		long rows = 0;
		if (obj != null && 0 < obj.user_id) {
			ContentValues cv = convertPersonalInfoToCV(obj);
			String sql = String.format("%s=?", "user_id");
			String[] values = { String.valueOf(obj.user_id) };

			try {
				rows = mDb.update("yixin_numbers", cv, sql, values);
			} catch (Exception e) {
				Print.w(TAG, "updatePersonalInfo -- execute db error, info=" + e.getMessage());
			}
		}

		return rows;
	}

	/**
	 * Loads the emergency record for uid by table position, with 1 through 7 holding the drug and
	 * contact fields. obj.uid is set from the argument, not read from the row. Returns null when
	 * no row exists or the query fails.
	 */
	public PersonalUrgencyInfo queryUrgencyInfo(long uid) {
		PersonalUrgencyInfo obj = null;
		String sql = String.format("%s=?", "uid");
		String[] values = { String.valueOf(uid) };
		Cursor c = null;
		try {
			c = mDb.query("urgency_info", null, sql, values,
					null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = new PersonalUrgencyInfo();
				obj.uid = uid;
				obj.allergicDrug = c.getString(1);
				obj.contact1Name = c.getString(2);
				obj.contact1Mobile = c.getString(3);
				obj.contact2Name = c.getString(4);
				obj.contact2Mobile = c.getString(5);
				obj.doctorName = c.getString(6);
				obj.doctorMobile = c.getString(7);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryUrgencyInfo -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return obj;
	}
	
	/**
	 * True only when at least one urgency_info row exists for uid. A failed query reports false.
	 */
	public boolean isExistUrgencyInfo(long uid){
		String sql = String.format("%s=?", "uid");
		String[] values = { String.valueOf(uid) };
		Cursor c = null;
		boolean isExist=false;
		try {
			c = mDb.query("urgency_info", null, sql, values,
					null, null, null);
			if (c != null && c.getCount() > 0) {
				isExist=true;
			}
		} catch (Exception e) {
			Print.w(TAG, "isExistUrgencyInfo -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
	    return isExist;
	}

	/**
	 * Upsert keyed by uid. If a row exists it is updated through updateUrgencyInfo and 0 is
	 * returned. Otherwise a new row is inserted and its row id is returned. The nested calls take
	 * the same lock again, which Java allows because monitors are reentrant.
	 */
	public synchronized long insertUrgencyInfo(PersonalUrgencyInfo obj) {
		long rowId = 0;

		if (obj != null && 0 < obj.uid) {
			// The ContentValues are built before the existence check and are only used on the
			// insert path.
			ContentValues cv = convertUrgencyInfoToCV(obj);

			try {
				if (isExistUrgencyInfo(obj.uid))
					updateUrgencyInfo(obj);
				else
					rowId = mDb.insert("urgency_info", null, cv);
			} catch (Exception e) {
				Print.w(TAG, "insertUrgencyInfo -- execute db error, info=" + e.getMessage());
			}
		}
		return rowId;
	}

	/**
	 * Overwrites the columns whose fields are non-null and returns the number of rows changed. A
	 * non-positive uid returns 0 without a query.
	 */
	public synchronized long updateUrgencyInfo(PersonalUrgencyInfo obj) {
		long rows = 0;

		if (obj != null && 0 < obj.uid) {
			ContentValues cv = convertUrgencyInfoToCV(obj);
			String sql = String.format("%s=?", "uid");
			String[] values = { String.valueOf(obj.uid) };

			try {
				rows = mDb.update("urgency_info", cv, sql,
						values);
			} catch (Exception e) {
				Print.w(TAG, "updateUrgencyInfo -- execute db error, info="
								+ e.getMessage());
			}
		}
		return rows;
	}
	
	/**
	 * Writes setInfo into excol_1 of an existing urgency_info row only. If no row exists for uid,
	 * nothing is created and 0 is returned.
	 */
	public synchronized long updateEmergencySetInfo(String setInfo,long uid) {
		long rows = 0;
		if (setInfo != null && 0 < uid) {
			ContentValues cv = new ContentValues();
			cv.put("excol_1", setInfo);
			
			String sql = String.format("%s=?", "uid");
			String[] values = { String.valueOf(uid) };

			try {
				rows = mDb.update("urgency_info", cv, sql,
						values);
			} catch (Exception e) {
				Print.w(TAG, "updateEmergencySetInfo -- execute db error, info="
								+ e.getMessage());
			}
		}
		return rows;
	}

	/**
	 * Reads the value at table position 8 of the urgency_info row for uid. Returns null when there
	 * is no row, when the stored value is NULL, or on error.
	 */
	public String queryEmergencySetInfo(long uid) {
		String setInfo = null;
		String sql = String.format("%s=?", "uid");
		String[] values = { String.valueOf(uid) };
		Cursor c = null;
		try {
			c = mDb.query("urgency_info", null, sql, values,
					null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				setInfo = c.getString(8);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryEmergencySetInfo -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return setInfo;
	}

	/**
	 * Returns stored thumbnail blobs keyed by uid for the given uids. Uids with no row or a NULL
	 * thumbnail are left out, and the map is never null.
	 */
	public Map<Long, byte[]> getThumbAvatar(List<Long> uids) {
		Map<Long, byte[]> datas = null;

		if (uids == null || uids.size() == 0) {
			datas = new HashMap<Long, byte[]>();
		} else {
			StringBuffer sb = new StringBuffer();
			for (long uid : uids)
				sb.append(uid).append(",");
			sb.deleteCharAt(sb.length() - 1);

			// The uid list is written into the WHERE text as numbers, so no selection args are
			// passed to the query call below.
			String sql = String.format("%s IS NOT NULL AND %s IN(%s)",
					"thumbnail", "uid",
					sb.toString());

			Cursor c = null;

			try {
				c = mDb.query("yixin_number_avatars",
						new String[] { "uid",
								"thumbnail" }, sql,
						null, null, null, null);
				if (c != null && c.getCount() > 0) {
					datas = new HashMap<Long, byte[]>(c.getCount());
					c.moveToFirst();

					while (!c.isAfterLast()) {
						long rowUid = c.getLong(0);
						byte[] data = c.getBlob(1);
						datas.put(rowUid, data);
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				Print.w(TAG, "getThumbAvatar -- execute db error, info=" + e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

			if (datas == null)
				datas = new HashMap<Long, byte[]>();
		}

		return datas;
	}

	/**
	 * Points the avatar row for uid at filepath and copies source_image_url into
	 * thumbnail_image_url on the profile row, both in one transaction. An empty filepath returns 0
	 * before any database work.
	 */
	public synchronized long updateAvatar(long uid, String filepath) {
		long rows = 0;

		if (TextUtils.isEmpty(filepath))
			return rows;

		boolean operaResult = true;
		ContentValues cv1 = new ContentValues();
		cv1.put("filepath", filepath);
		String sql1 = String.format("%s=?", "uid");
		String[] values1 = { String.valueOf(uid) };

		StringBuffer sb = new StringBuffer();
		// The UPDATE copies one column into another within the same row. It writes no image data.
		sb.append("UPDATE ").append("yixin_numbers")
				.append(" SET ")
				.append("thumbnail_image_url")
				.append("=")
				.append("source_image_url")
		        .append(" WHERE ")
				.append("user_id").append("=").append(uid).append(";");

		// Both statements commit together. An exception before setTransactionSuccessful rolls back
		// both.
		mDb.beginTransaction();
		try {
			rows = mDb.update("yixin_number_avatars", cv1, sql1,
					values1);
			mDb.execSQL(sb.toString());

			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			operaResult = false;
			rows = 0;
			Print.w(TAG,
					"updateAvatar -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}

		// Success is reported as 1 even when the avatar update matched no row. Failure gives 0.
		if (operaResult)
			rows = 1;

		return rows;
	}

	/**
	 * Lists the distinct filtered mobiles from local contacts that do not appear as a mobile in
	 * yixin_numbers. Unlike most readers here, it returns null when nothing matches or the query
	 * fails, so callers must check for null.
	 */
	public List<String> getUnYiXinMobiles() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT DISTINCT ")
				.append("filtered_mobile")
		        .append(" FROM ")
				.append("local_contacts")
				.append(" WHERE ")
				.append("filtered_mobile")
				.append(" IS NOT NULL")
				.append(" AND ")
				.append("filtered_mobile")
				.append(" NOT IN(")
				.append("SELECT ").append("mobile")
				.append(" FROM ").append("yixin_numbers")
				.append(");");

		Cursor c = null;
		List<String> results = null;
		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				results = new ArrayList<String>(c.getCount());
				c.moveToFirst();
				while (!c.isAfterLast()) {
					results.add(c.getString(0));
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "getUnYiXinMobiles -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		return results;
	}

	/**
	 * Joins local contacts to profiles by filtered mobile, puts rows flagged isyixinuser first and
	 * sorts by display name within each flag. Each contact is marked as a friend when its uid is
	 * in the current account's friend list. The result is never null.
	 */
	public List<LocalContact> getLocalContacts() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT a.").append("mobile")
				.append(", a.")
				.append("filtered_mobile").append(", a.")
				.append("display_name").append(", a.")
				.append("sortkey").append(", b.")
				.append("user_id")
				.append(", (CASE WHEN b.")
				.append("user_id")
				.append(" IS NOT NULL THEN 1 ELSE 0 END) isyixinuser")
				.append(" FROM ").append("local_contacts")
				.append(" a").append(" LEFT JOIN ")
				.append("yixin_numbers").append(" b")
				.append(" ON a.").append("filtered_mobile")
				.append("=b.").append("mobile")
				.append(" WHERE b.").append("user_id")
				.append("!=").append(SLYSH.config.getLong("key.account.uid", 0))
				.append(" ORDER BY isyixinuser DESC, a.")
				.append("display_name").append(" ASC;");

		Cursor c = null;
		List<LocalContact> results = null;

		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				results = new ArrayList<LocalContact>(c.getCount());
				// The friend list is loaded once before the loop, not once per contact.
				List<Long> friendUids = getFriendUids();

				int index_mobile = 0;
				int index_yixin_mobile = 1;
				int index_displayname = 2;
				int index_sortkey = 3;
				int index_uid = 4;

				c.moveToFirst();
				while (!c.isAfterLast()) {
					LocalContact obj = new LocalContact();
					obj.mobile = c.getString(index_mobile);
					obj.filterMobile = c.getString(index_yixin_mobile);
					obj.displayName = c.getString(index_displayname);
					obj.sortKey = c.getString(index_sortkey);
					obj.uid = c.getLong(index_uid);
					// contains boxes obj.uid to a Long, which matches the Long entries from
					// getFriendUids.
					obj.isFriend = friendUids.contains(obj.uid);
					results.add(obj);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "getLocalContacts -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		if (results == null)
			results = new ArrayList<LocalContact>();
		return results;

	}

	/**
	 * Returns the friend uids of the current account, parsed from one group_concat string. No
	 * friends, a failed query or a bad number each give an empty list, because the parse runs
	 * inside the try.
	 */
	private List<Long> getFriendUids() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT group_concat(")
				.append("friend_uid").append(")");
		sb.append(" FROM ").append("friend_uids");
		sb.append(" WHERE ").append("reg_uid").append("=")
				.append(SLYSH.config.getLong("key.account.uid", 0)).append(";");

		Cursor c = null;
		List<Long> result = null;

		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				String content = c.getString(0);
				if (!TextUtils.isEmpty(content)) {
					String[] arr = content.split(",");
					result = new ArrayList<Long>(arr.length);

					for (String uid : arr)
						result.add(Long.valueOf(uid.trim()));
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "getFriendUids -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		if (result == null)
			result = new ArrayList<Long>();

		return result;
	}

	/** 联系人在壹心里所在的分组 */
	public int getGroupType(long uid) {
		// Returns the group_type of uid in the current account's friend list, or -1 when uid is
		// not a friend or the query fails.
		String sql = String.format("%s=? AND %s=?",
				"reg_uid", "friend_uid");
		String[] values = {
				String.valueOf(SLYSH.config.getLong("key.account.uid", 0)),
				String.valueOf(uid) };
		String[] columns = { "group_type" };

		Cursor c = null;
		int grouptype = -1;

		try {
			c = mDb.query("friend_uids", columns, sql,
					values, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				grouptype = c.getInt(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "getGroupType -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return grouptype;
	}

	/**
	 * Builds the display names for the friend groups in the same order and under the same
	 * conditions as getShowGroupTypes, so index i of each list describes the same group.
	 */
	private List<String> getShowGroupNames(int role, int filterGroupType,
			boolean showPublicGroupType) {
		List<String> groupnames = new ArrayList<String>();

		if (-1 == filterGroupType) {
			// With no filter the order is types 1, 2, 6, 7, 8, 9, then 5 only for role 2, then 3
			// only when showPublicGroupType is set.
			groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_1));
			groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_2));
			groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_6));
			groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_7));
			groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_8));
			groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_9));
			if (role == 2)
				groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_5));

			if (showPublicGroupType)
				groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_3));
		} else {
			// With a filter, role and showPublicGroupType are ignored and only the filtered type
			// is dropped. A filter of 2 drops both type 1 and type 2. For example, filter 7 gives
			// [1, 2, 6, 8, 9] and filter 2 gives [6, 7, 8, 9].
			if (filterGroupType != 2)
				groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_1));
			if (filterGroupType != 2)
				groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_2));
			if (filterGroupType != 6)
				groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_6));
			if (filterGroupType != 7)
				groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_7));
			if (filterGroupType != 8)
				groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_8));
			if (filterGroupType != 9)
				groupnames.add(SLYSH.context.getString(R.string.friend_group_name_type_9));
		}

		return groupnames;
	}

	/**
	 * Returns the group type numbers that match the names from getShowGroupNames, index for index.
	 */
	private List<Integer> getShowGroupTypes(int role, int filterGroupType,
			boolean showPublicGroupType) {
		List<Integer> grouptypes = new ArrayList<Integer>();

		if (-1 == filterGroupType) {
			grouptypes.add(1);
			grouptypes.add(2);
			grouptypes.add(6);
			grouptypes.add(7);
			grouptypes.add(8);
			grouptypes.add(9);
			if (role == 2)
				grouptypes.add(5);

			if (showPublicGroupType)
				grouptypes.add(3);
		} else {
			if (filterGroupType != 2)
				grouptypes.add(1);
			if (filterGroupType != 2)
				grouptypes.add(2);
			if (filterGroupType != 6)
				grouptypes.add(6);
			if (filterGroupType != 7)
				grouptypes.add(7);
			if (filterGroupType != 8)
				grouptypes.add(8);
			if (filterGroupType != 9)
				grouptypes.add(9);
		}

		return grouptypes;
	}

	/**
	 * 返回列表格式为：通知项（user_id为-3、-4） + 每个分组的分组项（user_id为-2） + 分组成员。
	 */
	public List<PersonalInfo> queryAllFriends(boolean getNotify,
			List<Long> filterUids) {
		// role is fixed at 1 here, so group 5 never gets a bucket, and group 3 is shown only when
		// getNotify is true.
		int role = 1;
		boolean showPublicGroupType = getNotify;
		List<Integer> grouptypes = getShowGroupTypes(role, -1,
				showPublicGroupType);
		List<String> groupnames = getShowGroupNames(role, -1,
				showPublicGroupType);
		// One empty bucket per shown type. Rows whose group_type has no bucket are dropped in the
		// loop below.
		Map<Integer, List<PersonalInfo>> allFriends = new HashMap<Integer, List<PersonalInfo>>();
		for (int grouptype : grouptypes)
			allFriends.put(grouptype, new ArrayList<PersonalInfo>());

		String[] args = { String.valueOf(SLYSH.config.getLong("key.account.uid", 0)) };
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT a.").append("group_type")
				.append(", a.").append("friend_uid")
				.append(", b.").append("mobile").append(", b.")
				.append("name").append(", b.")
				.append("remark").append(", b.")
				.append("client_base_ver").append(", b.")
				.append("server_base_ver").append(", b.")
				.append("thumbnail_image_url").append(", b.")
				.append("source_image_url").append(", b.")
				.append("subrole").append(" FROM ")
				.append("friend_uids").append(" a")
				.append(" LEFT JOIN ").append("yixin_numbers")
				.append(" b").append(" ON a.")
				.append("friend_uid").append("=b.")
				.append("user_id").append(" WHERE a.")
				.append("reg_uid").append("=?");
		// When group 3 is hidden, its rows are also excluded in SQL, not just by the missing
		// bucket.
		if (!showPublicGroupType)
			sb.append(" AND a.").append("group_type")
					.append("!=").append(3);
		// Rows arrive sorted by type, then remark, name and user_id. Each bucket is filled in
		// cursor order, so that sort carries into the final list.
		sb.append(" ORDER BY a.").append("group_type")
				.append(" ASC").append(", b.")
				.append("remark").append(" ASC").append(", b.")
				.append("name").append(" ASC").append(", b.")
				.append("user_id").append(" ASC").append(";");

		Cursor c = null;
		int total = 0;

		try {
			c = mDb.rawQuery(sb.toString(), args);
			if (c != null && c.getCount() > 0) {

				int indexGType = 0;
				int indexFUid = 1;
				int indexMobile = 2;
				int indexNickName = 3;
				int indexRemark = 4;
				int indexClientPV = 5;
				int indexServerPV = 6;
				int indexClientAV = 7;
				int indexServerAV = 8;
				int indexSubRole = 9;

				c.moveToFirst();
				while (!c.isAfterLast()) {
					total++;

					int gtype = c.getInt(indexGType);
					PersonalInfo obj = new PersonalInfo();
					obj.user_id = c.getInt(indexFUid);
					obj.mobile = c.getString(indexMobile);
					obj.name = c.getString(indexNickName);
					obj.remark = c.getString(indexRemark);
					obj.subRole = c.getInt(indexSubRole);
					obj.groupType = gtype;
					obj.client_base_ver = c.getInt(indexClientPV);
					obj.server_base_ver = c.getInt(indexServerPV);
					obj.thumbnail_image_url = c.getString(indexClientAV);
					obj.source_image_url = c.getString(indexServerAV);
					// filterUids removes listed friends from the result, but they still count
					// toward total, which only sizes the list.
					if (filterUids == null || !filterUids.contains(obj.user_id))
						if (allFriends.containsKey(gtype))
							allFriends.get(gtype).add(obj);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryAllFriends -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		// Capacity covers one header per group, every row read, and the two notification items.
		List<PersonalInfo> results = new ArrayList<PersonalInfo>(
				grouptypes.size() + total + 2);

		// A -3 item is added when the count of unread notifications with a local profile, or
		// failing that the count of all such notifications, is above 0. A -4 item always follows
		// when getNotify is set.
		if (getNotify) {
			if (getNotityCnt(true) > 0) {
				PersonalInfo notityObj = new PersonalInfo();
				notityObj.user_id = -3L;
				results.add(notityObj);
			} else if (getNotityCnt(false) > 0) {
				PersonalInfo notityObj = new PersonalInfo();
				notityObj.user_id = -3L;
				results.add(notityObj);
			}

			PersonalInfo notityObj = new PersonalInfo();
			notityObj.user_id = -4L;
			results.add(notityObj);
		}

		// Every shown group gets a -2 header carrying its groupType even when it has no members.
		// For example, with getNotify false and friends A in type 1 and B in type 7, the list is
		// [h1, A, h2, h6, h7, B, h8, h9].
		for (int grouptype : grouptypes) {
			List<PersonalInfo> members = allFriends.get(grouptype);
			PersonalInfo groupObj = new PersonalInfo();
			groupObj.user_id = -2L;
			groupObj.groupType = grouptype;
			results.add(groupObj);

			if (members != null && members.size() > 0)
				results.addAll(members);
		}

		grouptypes.clear();
		groupnames.clear();
		allFriends.clear();

		return results;
	}

	/**
	 * Counts the current account's friends per group_type. Types with no friends are absent from
	 * the map, and the map is never null.
	 */
	public Map<Integer, Integer> queryMemberCntInGroup() {
		long currUid = SLYSH.config.getLong("key.account.uid", 0);
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append("group_type")
				.append(", count(").append("friend_uid")
				.append(")").append(" FROM ")
				.append("friend_uids").append(" WHERE ")
				.append("reg_uid").append("=").append(currUid)
				.append(" GROUP BY ").append("group_type")
				.append(";");

		Cursor c = null;
		Map<Integer, Integer> results = null;

		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				results = new HashMap<Integer, Integer>(c.getCount());

				c.moveToFirst();
				while (!c.isAfterLast()) {
					results.put(c.getInt(0), c.getInt(1));
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryMemberCntInGroup -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		if (results == null)
			results = new HashMap<Integer, Integer>();
		return results;
	}

	/**
	 * key为userId，value为grouptype
	 */
	public synchronized long batchAddFriendsUID(Map<Long, Integer> datas) {
		// Writes all entries in one REPLACE INTO ... SELECT ... UNION ALL statement for the
		// current account. It returns datas.size() on success, whatever the statement actually
		// changed, and 0 for null or empty input or on error. There is no chunking, so very large
		// maps produce one long statement.
		long rows = 0;

		if (datas != null && datas.size() != 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("REPLACE INTO ").append("friend_uids")
					.append("(").append("reg_uid").append(",")
					.append("friend_uid").append(",")
					.append("group_type").append(")");

			int index = 0;
			long currUid = SLYSH.config.getLong("key.account.uid", 0);
			for (long uid : datas.keySet()) {
				if (index == 0)
					sb.append(" SELECT ");
				else
					sb.append(" UNION ALL SELECT ");
				// Uid and group type are written as numbers. A null group type value appends the
				// text "null", which SQLite reads as NULL.
				sb.append(currUid).append(",").append(uid).append(",").append(datas.get(uid));
				index++;
			}
			sb.append(";");

			try {
				mDb.execSQL(sb.toString());
				rows = datas.size();
			} catch (Exception e) {
				Print.w(TAG, "batchAddFriendsUID -- execute db error, info="
						+ e.getMessage());
			}
		}
		return rows;
	}

	/**
	 * Writes or replaces the friend row and, when notifyObj is given, updates that notification,
	 * inside one transaction. Returns 1 on commit and 0 on error. updateFriendNotify catches its
	 * own exceptions, so a failed notification update does not roll back the friend row.
	 */
	public synchronized long addFriend(long uid, int grouptype, FriendNotify notifyObj) {
		long currUid = SLYSH.config.getLong("key.account.uid", 0);
		long result = 0;

		StringBuffer sb1 = new StringBuffer();
		sb1.append("REPLACE INTO ").append("friend_uids")
				.append("(").append("reg_uid").append(",")
				.append("friend_uid").append(",")
				.append("group_type").append(")")
				.append(" VALUES(").append(currUid).append(",").append(uid)
				.append(",").append(grouptype).append(");");

		mDb.beginTransaction();
		try {
			mDb.execSQL(sb1.toString());
			if (notifyObj != null)
				updateFriendNotify(notifyObj);
			mDb.setTransactionSuccessful();
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "addFriend -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * In one transaction it deletes the urgency_info row for uid, optionally updates the
	 * notification, and sets the new group_type. Returns the number of friend rows changed, and a
	 * rollback on error returns 0.
	 */
	public synchronized long modifyFriendInGroupType(long uid, int grouptype, FriendNotify notifyObj) {
		long currUid = SLYSH.config.getLong("key.account.uid", 0);
		ContentValues cv = new ContentValues();
		cv.put("group_type", grouptype);

		String sql = String.format("%s=? AND %s=?",
				"reg_uid", "friend_uid");
		String[] values = { String.valueOf(currUid), String.valueOf(uid) };

		long result = 0;

		mDb.beginTransaction();
		try {
			String mySql = String.format("%s=?", "uid");
			String[] myValues = { String.valueOf(uid) };
			mDb.delete("urgency_info", mySql,
					myValues);
			if (notifyObj != null)
				updateFriendNotify(notifyObj);
			result = mDb.update("friend_uids", cv, sql, values);
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			Print.w(TAG, "modifyFriendInGroupType -- execute db error, info="
							+ e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * uids is placed into IN(...) unchanged, so it must already be a comma-separated numeric list
	 * such as "12,34". Returns 1 on success whatever the row count, and this method is not
	 * synchronized.
	 */
	public long batchModifyGroupType(int grouptype, String uids) {
		long result = 0;

		if (!TextUtils.isEmpty(uids)) {
			long currUid = SLYSH.config.getLong("key.account.uid", 0);

			StringBuffer sb = new StringBuffer();
			sb.append("UPDATE ").append("friend_uids")
					.append(" SET ").append("group_type")
					.append("=").append(grouptype).append(" WHERE ")
					.append("reg_uid").append("=")
					.append(currUid).append(" AND ")
					.append("friend_uid").append(" IN(")
					.append(uids).append(");");

			try {
				mDb.execSQL(sb.toString());
				result = 1;
			} catch (Exception e) {
				Print.w(TAG,
						"batchModifyGroupType -- execute db error, info="
								+ e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Removes the friend's urgency_info row, the friend's notifications for this account and the
	 * friend row itself, all in one transaction. Returns 1 only when it commits.
	 */
	public synchronized long delFriend(long uid) {
		long currUid = SLYSH.config.getLong("key.account.uid", 0);
		long result = 0;

		String notifySql = new StringBuffer()
				.append("DELETE FROM ")
				.append("friends_notify").append(" WHERE ")
				.append("reg_uid").append("=").append(currUid)
				.append(" AND ").append("friend_uid")
				.append("=").append(uid).append(";").toString();
		String groupSql = new StringBuffer()
				.append("DELETE FROM ")
				.append("friend_uids").append(" WHERE ")
				.append("reg_uid").append("=").append(currUid)
				.append(" AND ").append("friend_uid")
				.append("=").append(uid).append(";").toString();

		mDb.beginTransaction();
		try {
			// IN(?) with one bound value matches the same rows as uid=?.
			String mySql = String.format("%s IN(?)", "uid");
			String[] myValues = { String.valueOf(uid) };
			mDb.delete("urgency_info", mySql,
					myValues);
			mDb.execSQL(notifySql);
			mDb.execSQL(groupSql);
			mDb.setTransactionSuccessful();
			result = 1;
		} catch (Exception e) {
			Print.w(TAG,
					"delFriend -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}

		return result;
	}

	/**
	 * 获取好友通知（只返回本地有个人信息的通知）
	 */
	public List<FriendNotify> queryAllNotifys() {
		// Rows come sorted by status ascending and are read by table position 1 through 5.
		// Notifications whose uid has no profile row are dropped after the batch lookup. The
		// survivors keep their order and gain personObj, and the result is never null.
		String sql1 = String.format("%s=?", "reg_uid");
		String[] values1 = { String.valueOf(SLYSH.config.getLong("key.account.uid", 0)) };
		String order = String.format("%s ASC", "status");

		Cursor c = null;
		List<FriendNotify> data = null;
		List<Long> uids = null;

		try {
			c = mDb.query("friends_notify", null, sql1, values1,
					null, null, order);
			if (c != null && c.getCount() > 0) {
				data = new ArrayList<FriendNotify>(c.getCount());
				uids = new ArrayList<Long>(c.getCount());
				c.moveToFirst();

				while (!c.isAfterLast()) {
					FriendNotify obj = new FriendNotify();
					obj.uid = c.getLong(1);
					obj.type = c.getInt(2);
					obj.status = c.getInt(3);
					obj.content = c.getString(4);
					obj.sysName = c.getString(5);
					data.add(obj);
					uids.add(obj.uid);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryAllNotifys -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		List<FriendNotify> returnData = null;

		if (uids != null && uids.size() > 0) {
			Map<Long, PersonalInfo> perInfos = getPersonBaseInfos(uids);
			returnData = new ArrayList<FriendNotify>(uids.size());

			for (FriendNotify obj : data) {
				PersonalInfo perobj = perInfos.get(obj.uid);
				if (perobj != null) {
					obj.personObj = perobj;
					returnData.add(obj);
				}
			}
			data.clear();
			perInfos.clear();
		} else
			returnData = new ArrayList<FriendNotify>();

		return returnData;
	}

	/**
	 * Looks up the profile first, so personObj may be null even when the notification exists.
	 * Returns null when no notification row matches reg_uid, friend_uid and type.
	 */
	public FriendNotify getFriendNotify(long uid, int type) {
		PersonalInfo personObj = getPersonBaseInfo(uid);
		String sql = String.format("%s=? AND %s=? AND %s=?",
				"reg_uid", "friend_uid",
				"type");
		String[] values = {
				String.valueOf(SLYSH.config.getLong("key.account.uid", 0)),
				String.valueOf(uid), String.valueOf(type) };
		Cursor c = null;
		FriendNotify obj = null;

		try {
			c = mDb.query("friends_notify", null, sql, values,
					null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				obj = new FriendNotify();
				obj.uid = uid;
				obj.type = type;
				obj.status = c.getInt(3);
				obj.content = c.getString(4);
				obj.sysName = c.getString(5);
				obj.personObj = personObj;
			}
		} catch (Exception e) {
			Print.w(TAG, "getFriendNotify -- execute db error, info="
							+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		return obj;
	}

	/**
	 * A uid of -1 deletes every notification of the current account. Any other uid deletes only
	 * that friend's notifications, across all types. Returns the deleted row count, or -1 on an
	 * exception.
	 */
	public synchronized long delFriendsNotify(long uid) {
		long currUid = SLYSH.config.getLong("key.account.uid", 0);
		String sql;
		String[] values;

		if (uid != -1) {
			sql = String.format("%s=? AND %s=?",
					"reg_uid", "friend_uid");
			values = new String[] { String.valueOf(currUid),
					String.valueOf(uid) };
		} else {
			sql = String.format("%s=?", "reg_uid");
			values = new String[] { String.valueOf(currUid) };
		}

		long result = -1;
		try {
			result = mDb.delete("friends_notify", sql, values);
		} catch (Exception e) {
			Print.w(TAG, "clearAllNotify -- execute db error, info="
							+ e.getMessage());
		}

		return result;
	}

	/**
	 * Counts notification entries for the current account, only unread ones (read_status 0) when
	 * unread is true, whose friend has a local profile.
	 */
	public int getNotityCnt(boolean unread) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT group_concat(").append("friend_uid")
				.append(")");
		sb.append(" FROM ").append("friends_notify");
		sb.append(" WHERE ")
				.append("reg_uid")
				.append("=")
				.append(SLYSH.config.getLong("key.account.uid", 0));
		if (unread)
			sb.append(" AND ").append("read_status")
					.append("=").append(0);
		sb.append(";");

		Cursor c = null;
		List<Long> uids = null;

		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				String results = c.getString(0);
				uids = splitUids(results);
			}
		} catch (Exception e) {
			Print.w(TAG, "getNotityCnt -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		int count = 0;
		if (uids != null && uids.size() > 0) {
			Map<Long, PersonalInfo> perInfos = getPersonBaseInfos(uids);
			Set<Long> existUids = perInfos.keySet();
			// retainAll keeps repeated uids, so a friend with two notifications counts twice. For
			// example, uids [5, 5, 9] with profiles only for 5 give 2.
			uids.retainAll(existUids);
			count = uids.size();
		}
		return count;
	}

	/**
	 * Marks every notification of the current account as read and returns 1 on success, or 0 when
	 * the statement throws.
	 */
	public synchronized long updateNotifyReaded() {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE ").append("friends_notify")
				.append(" SET ").append("read_status")
				.append("=").append(1)
				.append(" WHERE ")
				.append("reg_uid")
				.append("=")
				.append(SLYSH.config.getLong("key.account.uid", 0))
				.append(";");

		long result = 0;
		try {
			mDb.execSQL(sb.toString());
			result = 1;
		} catch (Exception e) {
			Print.w(TAG,
					"updateNotifyReadStatus -- execute db error, info="
							+ e.getMessage());
		}

		return result;
	}

	/**
	 * Finds a local contact by filtered mobile and reads table positions 0 through 2, taking the
	 * first row when several match. Returns null when nothing matches.
	 */
	public LocalContact getLocalContact(String mobile) {
		String sql = String.format("%s=?",
				"filtered_mobile");
		String[] values = { mobile };
		Cursor c = null;
		LocalContact obj = null;

		try {
			c = mDb.query("local_contacts", null, sql, values,
					null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				obj = new LocalContact();
				obj.filterMobile = c.getString(1);
				obj.displayName = c.getString(2);
				obj.mobile = c.getString(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "getLocalContact -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		return obj;
	}

	/**
	 * Looks up many local contacts with one placeholder per mobile, keyed by filtered mobile. A
	 * later row with the same filtered mobile replaces an earlier one, and the map is never null.
	 */
	public Map<String, LocalContact> getLocalContacts(List<String> mobiles) {
		StringBuffer sb = new StringBuffer();
		for (String mobile : mobiles)
			sb.append("?,");
		sb.deleteCharAt(sb.length() - 1);
		String sql = String.format("%s IN(%s)",
				"filtered_mobile", sb.toString());
		String[] values = mobiles.toArray(new String[mobiles.size()]);
		Cursor c = null;
		Map<String, LocalContact> result = null;

		try {
			c = mDb.query("local_contacts", null, sql, values,
					null, null, null);
			if (c != null && c.getCount() > 0) {
				result = new HashMap<String, LocalContact>(c.getCount());
				c.moveToFirst();
				while (!c.isAfterLast()) {
					LocalContact obj = new LocalContact();
					obj.filterMobile = c.getString(1);
					obj.displayName = c.getString(2);
					obj.mobile = c.getString(0);
					result.put(obj.filterMobile, obj);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "getLocalContacts -- execute db error, info="
					+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		if (result == null)
			result = new HashMap<String, LocalContact>();

		return result;
	}

	/**
	 * 添加单个好友通知
	 */
	public synchronized long addFriendNotify(FriendNotify data) {
		// New notifications always start unread. content and sys_name are left out when empty, so
		// their column defaults apply. Returns the row id from SQLiteDatabase.insert, which
		// reports its own failure as -1.
		ContentValues cv = new ContentValues();
		cv.put("reg_uid",
				SLYSH.config.getLong("key.account.uid", 0));
		cv.put("friend_uid", data.uid);
		cv.put("type", data.type);
		cv.put("status", data.status);
		cv.put("read_status", 0);
		if (!TextUtils.isEmpty(data.content))
			cv.put("content", data.content);
		if (!TextUtils.isEmpty(data.sysName))
			cv.put("sys_name", data.sysName);

		long result = 0;
		try {
			result = mDb.insert("friends_notify", null, cv);
		} catch (Exception e) {
			Print.w(TAG,
					"addFriendNotify -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * Inserts notifications for the current account, skipping any friend_uid that already has a
	 * notification of any type. A failed existence query leaves every item to be inserted. Returns
	 * the number inserted, or 0 when none were new or the insert threw.
	 */
	public synchronized long addBatchFriendNotify(List<FriendNotify> data) {
		long count = 0;
		long currUid = SLYSH.config.getLong("key.account.uid", 0);
		StringBuffer repeatSB = new StringBuffer();
		repeatSB.append("SELECT group_concat(")
				.append("friend_uid").append(")");
		repeatSB.append(" FROM ").append("friends_notify");
		repeatSB.append(" WHERE ")
		        .append("reg_uid")
		        .append("=")
		        .append(currUid)
		        .append(" AND ")
		        .append("friend_uid")
		        .append(" IN(");

		for (FriendNotify obj : data) {
			repeatSB.append(obj.uid).append(",");
		}
		repeatSB.deleteCharAt(repeatSB.length() - 1).append(");");

		Cursor c = null;
		List<Long> repeatUidsList = null;
		try {
			c = mDb.rawQuery(repeatSB.toString(), null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				String contents = c.getString(0);
				if (!TextUtils.isEmpty(contents))
					repeatUidsList = splitUids(contents);
			}
		} catch (Exception e) {
			Print.w(TAG, "addBatchFriendNotify 1-- get exist uids -- db execute error, info="
					+ e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		List<FriendNotify> realInsertData = new ArrayList<FriendNotify>();
		if (repeatUidsList != null && repeatUidsList.size() > 0) {
			for (FriendNotify obj : data) {
				if (!repeatUidsList.contains(obj.uid))
					realInsertData.add(obj);
			}
		} else
			realInsertData.addAll(data);

		int realInsertSize = realInsertData.size();
		if (realInsertSize == 0)
			count = 0;
		else {
			StringBuffer sb = new StringBuffer();
			String columns = "(reg_uid,friend_uid,type,status,read_status,content,sys_name)";
			sb.append("INSERT INTO ").append("friends_notify")
					.append(columns);

			int index = 0;
			// Two bound strings per row, content then sys_name, in the same order as the two "?"
			// appended for that row.
			String[] args = new String[realInsertSize * 2];
			for (FriendNotify obj : realInsertData) {
				if (index == 0)
					sb.append(" SELECT ");
				else
					sb.append(" UNION ALL SELECT ");

				String content = TextUtils.isEmpty(obj.content) ? ""
						: obj.content;
				String s = TextUtils.isEmpty(obj.sysName) ? ""
						: obj.sysName;

				// read_status is written as 0 so batch-added notifications start unread, the same
				// as in addFriendNotify.
				sb.append(currUid).append(",").append(obj.uid).append(",")
						.append(obj.type).append(",").append(obj.status)
						.append(",").append(0).append(",?,?");
				args[index++] = content;
				args[index++] = s;
			}
			sb.append(";");
			try {
				mDb.execSQL(sb.toString(), args);
				count = realInsertSize;
			} catch (Exception e) {
				Print.w(TAG,
						"addBatchFriendNotify 2-- execute db error, info="
								+ e.getMessage());
			}
		}

		return count;
	}

	/**
	 * Updates the notification matched by account, friend and type. A status of -1 and an empty
	 * content are both left unchanged. If both are skipped, the empty ContentValues makes
	 * SQLiteDatabase.update throw, which is caught and gives 0.
	 */
	public synchronized long updateFriendNotify(FriendNotify data) {
		long currUid = SLYSH.config.getLong("key.account.uid", 0);
		String sql = String.format("%s=? AND %s=? AND %s=?",
				"reg_uid", "friend_uid",
				"type");
		String[] values = { String.valueOf(currUid), String.valueOf(data.uid),
				String.valueOf(data.type) };

		ContentValues cv = new ContentValues();
		if (data.status != -1)
			cv.put("status", data.status);
		if (!TextUtils.isEmpty(data.content))
			cv.put("content", data.content);

		long result = 0;
		try {
			result = mDb.update("friends_notify", cv, sql,
					values);
		} catch (Exception e) {
			Print.w(TAG,
					"addFriendNotify -- execute db error, info=" + e.getMessage());
		}

		return result;
	}

	/**
	 * Sets one status on the given friends' notifications of a single type. Returns the list size
	 * on success, not the number of rows changed, and 0 for a null or empty list or on error.
	 */
	public synchronized long batchUpdateNotifyStatus(List<Long> updateNotifyUids, int type, int status) {
		long result = 0;

		if (updateNotifyUids == null || updateNotifyUids.size() == 0)
			return result;

		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE ").append("friends_notify")
				.append(" SET ").append("status").append("=")
				.append(status).append(" WHERE ")
				.append("reg_uid").append("=")
				.append(SLYSH.config.getLong("key.account.uid", 0)).append(" AND ")
				.append("type").append("=").append(type)
				.append(" AND ").append("friend_uid")
				.append(" IN(");
		for (long uid : updateNotifyUids)
			sb.append(uid).append(",");
		sb.deleteCharAt(sb.length() - 1);
		sb.append(");");

		try {
			Print.w(TAG, "batchUpdateNotifyStatus -- sql=" + sb.toString());
			mDb.execSQL(sb.toString());
			result = updateNotifyUids.size();
		} catch (Exception e) {
			Print.w(TAG,
					"batchUpdateNotifyStatus -- execute db error, info="
							+ e.getMessage());
		}

		return result;
	}

	/**
	 * Returns attention_cnt for uid in the current account's followed list, or 0 when uid is not
	 * followed or the query fails.
	 */
	public int getFansCnt(long uid) {
		String sql = String.format("%s=? AND %s=?",
				"reg_uid", "attention_uid");
		String[] values = {
				String.valueOf(SLYSH.config.getLong("key.account.uid", 0)),
				String.valueOf(uid) };
		Cursor c = null;
		int fascnt = 0;

		try {
			c = mDb.query("attention_uids",
					new String[] { "attention_cnt" }, sql,
					values, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				fascnt = c.getInt(0);
			}
		} catch (Exception e) {
			Print.w(TAG,
					"getFansCnt -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return fascnt;
	}

	/**
	 * 设置关注用户没有新的消息
	 */
	public synchronized long setNoNewMeg(long uid) {
		// Returns the number of rows changed, or -1 on an exception. An unknown uid gives 0.
		ContentValues cv = new ContentValues();
		cv.put("hava_new_msg", 0);
		String sql = String.format("%s=? AND %s=?",
				"reg_uid", "attention_uid");
		String[] values = {
				String.valueOf(SLYSH.config.getLong("key.account.uid", 0)),
				String.valueOf(uid) };

		long result = -1;

		try {
			result = mDb.update("attention_uids", cv, sql, values);
		} catch (Exception e) {
			Print.w(TAG,
					"updateAttentionedCnt -- execute db error, info="
							+ e.getMessage());
		}

		return result;
	}

	/**
	 * Parses a comma-separated id string, trimming each piece, so " 12, 34" gives [12, 34]. Null
	 * or empty input gives an empty list. A non-numeric piece throws NumberFormatException to the
	 * caller, which most callers here catch in their try blocks.
	 */
	public static List<Long> splitUids(String uids) {
		List<Long> results = null;

		if (!TextUtils.isEmpty(uids)) {
			String[] arr = uids.split(",");
			results = new ArrayList<Long>(arr.length);

			for (String uid : arr)
				results.add(Long.valueOf(uid.trim()));
		} else
			results = new ArrayList<Long>();

		return results;
	}

	/**
	 * 批量添加关注用户（先清空当前账号的关注记录）
	 * 
	 * @param uids
	 *            每项为[uid, 关注粉数]
	 * @return 插入的记录数
	 */
	public synchronized long batchAddAttentionUIDs(List<Long[]> uids) {
		// Each element is {uid, count}. The account's old rows are deleted and the new ones
		// inserted in one transaction, so on failure the previous list is kept and 0 is returned.
		long count = 0;

		if (uids == null || uids.size() == 0)
			return count;

		int realInsertSize = uids.size();
		if (realInsertSize == 0)
			return count;

		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ").append("attention_uids")
				.append("(").append("reg_uid").append(",")
				.append("attention_uid").append(",")
				.append("attention_cnt").append(")");

		int index = 0;
		long currUid = SLYSH.config.getLong("key.account.uid", 0);
		for (Long[] uid : uids) {
			if (index == 0)
				sb.append(" SELECT ");
			else
				sb.append(" UNION ALL SELECT ");
			// Values are written as numbers. A null element appends "null", which SQLite reads as
			// NULL.
			sb.append(currUid).append(",").append(uid[0]).append(",")
					.append(uid[1]);
			index++;
		}
		sb.append(";");

		boolean operaResult = true;
		mDb.beginTransaction();

		try {
			mDb.delete("attention_uids", "reg_uid" + "=?", new String[] {String.valueOf(SLYSH.config.getLong("key.account.uid", 0))});
			mDb.execSQL(sb.toString());
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			operaResult = false;
			Print.w(TAG, "batchAddAttentionUIDs -- execute db error, info="
					+ e.getMessage());
		} finally {
			mDb.endTransaction();
		}

		if (operaResult)
			count = realInsertSize;

		return count;
	}

	/**
	 * 关注一个用户
	 */
	public synchronized long attentionUID(long uid) {
		// Adds one followed uid with no attention_cnt, so that column takes its default. Returns
		// the row id from SQLiteDatabase.insert.
		ContentValues cv = new ContentValues();
		cv.put("reg_uid",
				SLYSH.config.getLong("key.account.uid", 0));
		cv.put("attention_uid", uid);

		long result = 0;
		try {
			result = mDb.insert("attention_uids", null, cv);
		} catch (Exception e) {
			Print.w(TAG,
					"attentionUID -- execute db error, info=" + e.getMessage());
		}
		return result;
	}

	/**
	 * 取消关注一个用户
	 */
	public synchronized long unAtentionUID(long uid) {
		// Deletes by bound arguments and returns the count. This method has no try block, so
		// database exceptions reach the caller.
		String where = String.format("%s=? AND %s=?",
				"reg_uid", "attention_uid");
		String[] values = {
				String.valueOf(SLYSH.config.getLong("key.account.uid", 0)),
				String.valueOf(uid) };
		return mDb.delete("attention_uids", where, values);
	}

	/**
	 * 设置关注用户消息状态
	 */
	public synchronized long updateAtentionMsgStatus(long uid, int value) {
		// Writes value into hava_new_msg for the followed uid. Returns the number of rows changed,
		// or 0 on error.
		ContentValues cv = new ContentValues();
		cv.put("hava_new_msg", value);
		String sql = String.format("%s=? AND %s=?",
				"reg_uid", "attention_uid");
		String[] values = {
				String.valueOf(SLYSH.config.getLong("key.account.uid", 0)),
				String.valueOf(uid) };

		long result = 0;

		try {
			result = mDb.update("attention_uids", cv, sql, values);
		} catch (Exception e) {
			Print.w(TAG, "updateAtentionMsgStatus -- execute db error, info="
					+ e.getMessage());
		}

		return result;
	}

	/**
	 * 设置关注用户的粉丝个数
	 */
	public synchronized long updateAttentionedCnt(long uid, int cnt) {
		// Also stamps last_sync_time with the current time in milliseconds, so every count update
		// marks the row as refreshed now.
		ContentValues cv = new ContentValues();
		cv.put("attention_cnt", cnt);
		cv.put("last_sync_time",
				System.currentTimeMillis());

		String sql = String.format("%s=? AND %s=?",
				"reg_uid", "attention_uid");
		String[] values = {
				String.valueOf(SLYSH.config.getLong("key.account.uid", 0)),
				String.valueOf(uid) };

		long result = 0;
		try {
			result = mDb.update("attention_uids", cv, sql, values);
		} catch (Exception e) {
			Print.w(TAG,
					"updateAttentionedCnt -- execute db error, info="
							+ e.getMessage());
		}

		return result;
	}

	/**
	 * 取消关注用户
	 */
	public synchronized long cancelAttentionUID(long uid) {
		// Same row as unAtentionUID, but removed through execSQL with errors caught. It returns 1
		// on success whether or not a row existed.
		long result = 0;
		String sql = new StringBuffer().append("DELETE FROM ")
				.append("attention_uids").append(" WHERE ")
				.append("reg_uid").append("=")
				.append(SLYSH.config.getLong("key.account.uid", 0)).append(" AND ")
				.append("attention_uid").append("=")
				.append(uid).append(";").toString();
		try {
			mDb.execSQL(sql);
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "cancelAttentionUID -- execute db error, info="
					+ e.getMessage());
		}

		return result;
	}

	/**
	 * Treats -1 and empty strings as "not set" and leaves those keys out. On insert the defaults
	 * apply, and on update the stored values stay. user_id is included whenever it is set, so an
	 * update rewrites the key with its own value.
	 */
	private ContentValues convertPersonalInfoToCV(PersonalInfo obj) {
		ContentValues cv = new ContentValues();

		if (obj.user_id != -1)
			cv.put("user_id", obj.user_id);
		if (!TextUtils.isEmpty(obj.name))
			cv.put("name", obj.name);
		if (!TextUtils.isEmpty(obj.mobile))
			cv.put("mobile", obj.mobile);
		if (!TextUtils.isEmpty(obj.email))
			cv.put("email", obj.email);
		if (!TextUtils.isEmpty(obj.privilege_id))
			cv.put("privilege_id", obj.privilege_id);
		if (obj.sex_id != -1)
			cv.put("sex_id", obj.sex_id);
		if (!TextUtils.isEmpty(obj.birthday))
			cv.put("birthday", obj.birthday);
		if (obj.birth_place != -1)
			cv.put("birth_place", obj.birth_place);
		if (obj.live_province_id != -1)
			cv.put("live_province_id", obj.live_province_id);
		if (!TextUtils.isEmpty(obj.live_place))
			cv.put("live_place", obj.live_place);
		if (obj.blood_id != -1)
			cv.put("blood_id", obj.blood_id);
		if (obj.lifeclock != -1)
			cv.put("lifeclock", obj.lifeclock);
		if (obj.subRole != -1)
			cv.put("subrole", obj.subRole);
		if (!TextUtils.isEmpty(obj.remark))
			cv.put("remark", obj.remark);
		if (obj.client_base_ver != -1)
			cv.put("client_base_ver", obj.client_base_ver);
		if (obj.server_base_ver != -1)
			cv.put("server_base_ver", obj.server_base_ver);
		if (!TextUtils.isEmpty(obj.thumbnail_image_url))
			cv.put("thumbnail_image_url", obj.thumbnail_image_url);
		if (!TextUtils.isEmpty(obj.source_image_url))
			cv.put("source_image_url", obj.source_image_url);
		if (obj.last_sync_time != -1)
			cv.put("last_sync_time", obj.last_sync_time);

		return cv;
	}
	

	/**
	 * Leaves out only null fields, so, unlike profiles, an empty string is written and clears the
	 * stored value. uid is left out only when it is -1.
	 */
	private ContentValues convertUrgencyInfoToCV(PersonalUrgencyInfo obj) {
		ContentValues cv = new ContentValues();

		if (obj.uid != -1)
			cv.put("uid", obj.uid);
		if (obj.allergicDrug != null)
			cv.put("allergic_drug", obj.allergicDrug);
		if (obj.contact1Name != null)
			cv.put("contact1_name", obj.contact1Name);
		if (obj.contact1Mobile != null)
			cv.put("contact1_mobile", obj.contact1Mobile);
		if (obj.contact2Name != null)
			cv.put("contact2_name", obj.contact2Name);
		if (obj.contact2Mobile != null)
			cv.put("contact2_mobile", obj.contact2Mobile);
		if (obj.doctorName != null)
			cv.put("doctor_name", obj.doctorName);
		if (obj.doctorMobile != null)
			cv.put("doctor_mobile", obj.doctorMobile);
		return cv;
	}
}
