package com.zallano.clinic.android.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallano.clinic.android.db.SlyShDb;
import com.zallano.clinic.android.utility.Print;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 测试用：列出数据库里的表以及表的内容（设置里的查看数据库页面使用）
 */
public class TestTablesDao {
	private static final String TAG = TestTablesDao.class.getSimpleName();
	private SQLiteDatabase mDb;

	public TestTablesDao() {
		mDb = SlyShDb.getInstance().getSqlDateBase();
	}

	/**
	 * 数据库里全部表名（按名称排序），出错时为空数组
	 */
	public String[] getAllTables() {
		List<String> names = new ArrayList<String>();
		Cursor c = null;
		try {
			c = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type=? ORDER BY name",
					new String[] { "table" });
			while (c != null && c.moveToNext()) {
				names.add(c.getString(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "getAllTables -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * One table as text: its name and row count, the column names, then one line per row with
	 * the values split by " | " (a blob shows its size). Only a name that getAllTables lists is
	 * read.
	 */
	public String getTableInfo(String tableName) {
		StringBuffer sb = new StringBuffer();
		if (!Arrays.asList(getAllTables()).contains(tableName)) {
			sb.append("table ").append(tableName).append(" not found\r\n");
			return sb.toString();
		}

		Cursor c = null;
		try {
			c = mDb.rawQuery("SELECT * FROM \"" + tableName + "\"", null);
			sb.append("table: ").append(tableName).append(" (")
					.append(c.getCount()).append(" rows)\r\n");
			String[] columns = c.getColumnNames();
			for (int i = 0; i < columns.length; i++) {
				if (i > 0)
					sb.append(" | ");
				sb.append(columns[i]);
			}
			sb.append("\r\n");
			while (c.moveToNext()) {
				for (int i = 0; i < columns.length; i++) {
					if (i > 0)
						sb.append(" | ");
					if (c.getType(i) == Cursor.FIELD_TYPE_BLOB) {
						byte[] blob = c.getBlob(i);
						sb.append("<blob ").append(blob == null ? 0 : blob.length)
								.append(" bytes>");
					} else {
						sb.append(c.getString(i));
					}
				}
				sb.append("\r\n");
			}
		} catch (Exception e) {
			Print.w(TAG, "getTableInfo -- execute db error, info=" + e.getMessage());
			sb.append("read error: ").append(e.getMessage()).append("\r\n");
		} finally {
			if (c != null)
				c.close();
		}
		return sb.toString();
	}
}
