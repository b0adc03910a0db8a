/*
 * Keeps one shared SQLite connection, opened lazily by getInstance with the context held by SLYSH.
 * exchangeDBFile swaps per-user database files: it tears the connection down, renames the active
 * file with the previous user's id as a suffix, moves the new user's suffixed file into the active
 * name if it exists, and then reopens. The inner helper opens existing files itself and creates or
 * upgrades the schema according to the stored version.
 */
package com.zallano.clinic.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallano.clinic.android.db.table.AttentionUidsColumns;
import com.zallano.clinic.android.db.table.DocCertificationColumns;
import com.zallano.clinic.android.db.table.FriendUidsColumns;
import com.zallano.clinic.android.db.table.FriendsNotifyColumns;
import com.zallano.clinic.android.db.table.LocalContactsColumns;
import com.zallano.clinic.android.db.table.TalkColumns;
import com.zallano.clinic.android.db.table.TalkDraftMsgsColumns;
import com.zallano.clinic.android.db.table.TalkMembersColumns;
import com.zallano.clinic.android.db.table.TalkMsgsColumns;
import com.zallano.clinic.android.db.table.TalkResRecordColumns;
import com.zallano.clinic.android.db.table.UrgencyInfoColumns;
import com.zallano.clinic.android.db.table.YiXinAvatarsColumns;
import com.zallano.clinic.android.db.table.YiXinNumbersColumns;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.Print;

import java.io.File;

public class SlyShDb {

	private static final String TAG = SlyShDb.class.getSimpleName();
	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "slyshdb";

	private static SlyShDb slyShDb;

	private SQLiteDatabase mSqlLiteDb;
	private DatabaseHelper mDbHelper;

	/**
	 * A writable handle is tried first; if that throws SQLiteException, the readable handle from
	 * the same helper is used instead, and a second failure propagates out of getInstance.
	 */
	private SlyShDb(Context context) {
		if (mSqlLiteDb == null || !mSqlLiteDb.isOpen()) {
			try {
				if (mDbHelper == null) {
					Print.w(TAG, "DatabaseHelper instanse");
					mDbHelper = new DatabaseHelper(context);
				}
				mSqlLiteDb = mDbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				Print.w(TAG, "get getWritableDatabase error. info="
						+ e.getMessage());
				mSqlLiteDb = mDbHelper.getReadableDatabase();
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; after destory() clears the
	 * field, the next call opens whatever file then holds the active name.
	 */
	public synchronized static SlyShDb getInstance() {
		Print.d(TAG,
				String.format("execute SlyShDb getInstance() method %s",
						System.currentTimeMillis()));
		if (slyShDb == null) {
			slyShDb = new SlyShDb(SLYSH.context);
		}
		return slyShDb;
	}

	public SQLiteDatabase getSqlDateBase() {
		return mSqlLiteDb;
	}

	/**
	 * Runs before the file is renamed, so no open handle still points at it.
	 */
	private void close() {
		if (mSqlLiteDb != null) {
			mSqlLiteDb.close();
		}
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	private void destoryDb() {
		mSqlLiteDb = null;
		mDbHelper = null;
	}

	private static void destory() {
		if (slyShDb != null) {
			slyShDb.close();
			slyShDb.destoryDb();
			slyShDb = null;
		}
	}

	/**
	 * Returns true only if no exception escapes the rename steps; the rename results are logged,
	 * not checked. Example: with lastUid 5 and loginUid 9, slyshdb becomes slyshdb_5 and slyshdb_9
	 * becomes slyshdb; if slyshdb_9 is absent, reopening creates a fresh database with all tables.
	 */
	public synchronized static boolean exchangeDBFile(long lastUid,
			long loginUid) {
		boolean ret = false;
		File currDBFile, lastDBFile, loginUserDBFile;
		boolean re;
		try {
			try {
				currDBFile = SLYSH.context.getDatabasePath(DATABASE_NAME);
				destory();
				lastDBFile = new File(currDBFile.getAbsolutePath() + "_"
						+ lastUid);
				try {
					// An older file with the same suffix is removed first because File.renameTo
					// can fail when the target already exists.
					if (lastDBFile.exists())
						lastDBFile.delete();
				} catch (Exception ex) {
				}
				re = currDBFile.renameTo(lastDBFile);
				Print.i(TAG, "A: rename currDBFile to lastDBFile<"
						+ lastDBFile.toString() + ">(" + re + ")");

				loginUserDBFile = new File(currDBFile.getAbsolutePath() + "_"
						+ loginUid);
				try {
					if (loginUserDBFile.exists()) {
						re = loginUserDBFile.renameTo(currDBFile);
						Print.i(TAG, "B: rename loginUserDBFile<"
								+ loginUserDBFile.toString()
								+ "> to currDBFile(" + re + ")");
					}
				} catch (Exception ex) {
				}
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			// Runs whether or not the swap succeeded, so a connection is always reopened on the
			// file now at the active name.
			getInstance();// 重新打开数据库
		}
		return ret;
	}

	@Override
	protected void finalize() throws Throwable {
		Print.i(TAG, "DB CLOSE");
		close();
		super.finalize();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private File mDbFile;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mDbFile = context.getDatabasePath(DATABASE_NAME);
		}

		/* 已存在的数据库文件直接打开，并自行处理建表和版本升级 */
		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			SQLiteDatabase db = null;
			// Existing files are opened directly, bypassing the base helper's version handling, so
			// creation or upgrade is driven here.
			if (mDbFile.exists()) {
				db = SQLiteDatabase.openDatabase(mDbFile.toString(), null,
						SQLiteDatabase.OPEN_READWRITE
								| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				int version = db.getVersion();
				Print.d(TAG, String.format("old database version is %s", version));
				if (version != DATABASE_VERSION) {
					db.beginTransaction();
					try {
						// Version 0 means the file has no schema yet, so all tables are created;
						// any other mismatch goes to onUpgrade. Both run in one transaction with
						// the version update, so a failure leaves the stored version unchanged.
						if (version == 0) {
							onCreate(db);
						} else {
							onUpgrade(db, version, DATABASE_VERSION);
						}
						db.setVersion(DATABASE_VERSION);
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
			} else {
				// No file yet: the base helper creates it and calls onCreate itself.
				db = super.getWritableDatabase();
			}
			return db;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Print.d(TAG, "onCreate db-->");
			db.execSQL(LocalContactsColumns.SQL_TABLE_CREATE);
			db.execSQL(YiXinNumbersColumns.SQL_TABLE_CREATE);
			db.execSQL(YiXinAvatarsColumns.SQL_TABLE_CREATE);
			db.execSQL(UrgencyInfoColumns.SQL_TABLE_CREATE);
			db.execSQL(FriendUidsColumns.SQL_TABLE_CREATE);
			db.execSQL(FriendsNotifyColumns.SQL_TABLE_CREATE);
			db.execSQL(DocCertificationColumns.SQL_TABLE_CREATE);
			db.execSQL(AttentionUidsColumns.SQL_TABLE_CREATE);
			db.execSQL(TalkColumns.SQL_TABLE_CREATE);
			db.execSQL(TalkMsgsColumns.SQL_TABLE_CREATE);
			db.execSQL(TalkMembersColumns.SQL_TABLE_CREATE);
			db.execSQL(TalkResRecordColumns.SQL_TABLE_CREATE);
			db.execSQL(TalkDraftMsgsColumns.SQL_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Print.d(TAG, "onUpgrade db-->" + oldVersion + "," + newVersion);
		}

	}

}
