package com.zallano.clinic.android.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallano.clinic.android.utility.Print;

import java.util.Map;

/**
 * The app's stored settings, one SharedPreferences file ("slyshsp") keyed by ConfigKey and a few
 * literal keys. Each put is written at once. A getter reads a value stored under another number
 * type or as text too (an int read with getLong, a number read with getString), since callers do
 * not always store and read a key with one type.
 */
public class Config {

	private static final String TAG = Config.class.getSimpleName();

	/**
	 * ShowContentsActivity reads the same file by this name to list it.
	 */
	private static final String SP_NAME = "slyshsp";

	private final Context mContext;
	private final SharedPreferences mSp;

	public Config(Context context) {
		// The application context is kept so a long-held Config does not hold on to an Activity;
		// the given context is used when it has none.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mSp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		try {
			return mSp.getBoolean(key, defValue);
		} catch (ClassCastException e) {
			Object value = mSp.getAll().get(key);
			return value instanceof String ? Boolean.parseBoolean((String) value) : defValue;
		}
	}

	public int getInt(String key, int defValue) {
		try {
			return mSp.getInt(key, defValue);
		} catch (ClassCastException e) {
			// A stored long keeps only its low 32 bits, e.g. 4294967297L reads as 1; text such as
			// "12" reads as 12.
			return (int) toLong(key, defValue);
		}
	}

	public long getLong(String key, long defValue) {
		try {
			return mSp.getLong(key, defValue);
		} catch (ClassCastException e) {
			return toLong(key, defValue);
		}
	}

	/**
	 * A value stored as a number or boolean is returned as its text.
	 */
	public String getString(String key, String defValue) {
		try {
			return mSp.getString(key, defValue);
		} catch (ClassCastException e) {
			return String.valueOf(mSp.getAll().get(key));
		}
	}

	/**
	 * Reads a key stored under another type than the getter's: any number, or text holding one.
	 */
	private long toLong(String key, long defValue) {
		Object value = mSp.getAll().get(key);
		if (value instanceof Number) {
			// A float loses its fraction, e.g. 2.9f reads as 2.
			return ((Number) value).longValue();
		} else if (value instanceof String) {
			try {
				// Spaces around the digits are allowed: " 42 " reads as 42.
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				Print.w(TAG, "toLong -- not a number, key=" + key);
			}
		}
		return defValue;
	}

	/**
	 * A null value removes the key, so a later getString returns its default.
	 */
	public void put(String key, String value) {
		if (value == null) {
			remove(key);
		} else {
			mSp.edit().putString(key, value).commit();
		}
	}

	public void put(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}

	public void put(String key, long value) {
		mSp.edit().putLong(key, value).commit();
	}

	public void put(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		mSp.edit().remove(key).commit();
	}

	/**
	 * Swaps the settings of two accounts, as SlyShDb.exchangeDBFile does for the database: the
	 * current settings are saved as "slyshsp_lastUid" and the settings saved earlier as
	 * "slyshsp_loginUid" become the current ones (empty when there are none). The saved copy of
	 * loginUid is cleared once it is in use.
	 */
	public synchronized void exchangeSPFile(long lastUid, long loginUid) {
		// Order matters: the current settings are copied out before the login copy overwrites mSp,
		// and the host is read before that overwrite.
		SharedPreferences lastSp = mContext.getSharedPreferences(SP_NAME + "_" + lastUid, Context.MODE_PRIVATE);
		copy(mSp, lastSp);
		// The server's address belongs to the device, not to an account: it stays.
		String rootHost = mSp.getString(ConfigKey.KEY_ROOT_HOST, null);

		SharedPreferences loginSp = mContext.getSharedPreferences(SP_NAME + "_" + loginUid, Context.MODE_PRIVATE);
		copy(loginSp, mSp);
		// Clearing after the copy leaves one live copy of loginUid's settings. If lastUid equals
		// loginUid, the saved file ends empty and mSp keeps its settings.
		loginSp.edit().clear().commit();
		if (rootHost != null) {
			put(ConfigKey.KEY_ROOT_HOST, rootHost);
		}
		Print.i(TAG, "exchangeSPFile -- saved " + lastUid + ", restored " + loginUid);
	}

	/**
	 * Replaces everything in to with the entries of from.
	 */
	private static void copy(SharedPreferences from, SharedPreferences to) {
		// The clear in the same editor drops keys that from lacks; on commit the clear applies
		// before the puts.
		SharedPreferences.Editor editor = to.edit().clear();
		for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// Only these five types are copied; a string set entry is dropped.
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			}
		}
		editor.commit();
	}
}
