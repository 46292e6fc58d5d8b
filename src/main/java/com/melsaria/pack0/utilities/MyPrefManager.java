package com.melsaria.pack0.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/*
	Package Path             :: com.melsaria.pack0.utilities
	Class Name               :: MyPrefManager
	Description              :: App state kept in SharedPreferences under numeric keys. Each key has a typed
	                            default, so callers may cast or call toString() on what getData returns:
	                             1 Twitter user name (String, null)      2 Twitter token (String, null)
	                             3 Twitter token secret (String, null)   4 Twitter user id (String, "")
	                             5 community selection (Integer, 0)      6 stream position (Integer, 0)
	                             7 stream id (String, "")                8 selected circle position (Integer, -1)
	                             9 tutorial seen (Boolean, false)       10 user id (String, "" = logged out)
	                            11 login type (String, "")              12 profile confirmed (Boolean, false)
	                            13 selected circle name (String, "")    21 show create-circle popup (Boolean, false)
	                            22 restore filtered feed (Boolean, false)
	Constant Used            :: PREF_NAME
	Private/Public Methods   :: getData, saveData, getDefault
*/
public class MyPrefManager {

	static final String PREF_NAME = "BodyStreamPreferences";

	public static Object getData(Context context, int key) {
		Object value = prefs(context).getAll().get(name(key));
		return value != null ? value : getDefault(key);
	}

	/**
	 * Stores a String, Boolean or Integer; null removes the key so its default applies again.
	 */
	public static void saveData(Context context, int key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value == null) {
			editor.remove(name(key));
		} else if (value instanceof Boolean) {
			editor.putBoolean(name(key), (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(name(key), (Integer) value);
		} else {
			editor.putString(name(key), value.toString());
		}
		editor.commit();
	}

	private static Object getDefault(int key) {
		switch (key) {
		case 5:
		case 6:
			return 0;
		case 8:
			return -1;
		case 9:
		case 12:
		case 21:
		case 22:
			return false;
		case 4:
		case 7:
		case 10:
		case 11:
		case 13:
			return "";
		default:
			// 1, 2 and 3 (Twitter session): null means not stored
			return null;
		}
	}

	private static String name(int key) {
		return "KEY_" + key;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
