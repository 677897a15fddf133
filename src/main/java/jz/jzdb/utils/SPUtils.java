/*
 * Stores and reads simple values in one private preferences file. The runtime type picks the
 * accessor: Integer and Boolean use typed calls, and anything else is stored as String.valueOf
 * text, so a Long comes back as a string. get needs a default of the kind that was stored, because
 * a typed read of a key saved as another type throws ClassCastException.
 */
package jz.jzdb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具，值的类型由传入的值或默认值决定
 */
public class SPUtils {
	/** 保存在手机里面的文件名 */
	public static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			// A null value is stored as the text "null".
			editor.putString(key, String.valueOf(object));
		}
		// apply writes to disk in the background, but get sees the new value at once.
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		// Any default that is neither Integer nor Boolean is cast to String, so a Long default
		// throws ClassCastException.
		return sp.getString(key, (String) defaultObject);
	}

	public static boolean contains(Context context, String key) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains(key);
	}

	public static boolean isNull(String str) {
		// Whitespace-only text counts as empty.
		return str == null || str.trim().length() == 0;
	}
}
