/*
 * Wraps Context.getSharedPreferences in private mode for reading and writing one key at a time;
 * the context is held for the life of this object.
 */
package com.lanvevan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one key of a named preferences file (for example "fitsport"). Integer values
 * are kept as ints, everything else as strings.
 */
public class SharedPreferencesUtil {

	private Context context;

	public SharedPreferencesUtil(Context context) {
		this.context = context;
	}

	public void editSharedPreferences(String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		// Anything that is not an Integer, such as a Long, Float or Boolean, is stored through
		// String.valueOf, and null becomes the text "null".
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously; its success flag is not returned.
		editor.commit();
	}

	/**
	 * The stored value, or defaultValue when the key is missing. The type read follows
	 * defaultValue: an Integer default reads an int, anything else a String.
	 */
	public Object readbackUp(String file, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// A key written with the other type makes SharedPreferences throw ClassCastException, so
		// the default must match how the key was written.
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		}
		return sp.getString(key, (String) defaultValue);
	}
}
