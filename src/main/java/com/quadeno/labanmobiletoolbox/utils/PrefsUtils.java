/*
 * Null-tolerant wrappers around the default SharedPreferences for the given context. A null
 * context makes getters return the default and makes setters do nothing. Setters write with
 * commit, which saves before returning.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PrefsUtils {
	public static boolean getBoolean(Context context, String name, boolean defaultVal) {
		// Reading a key stored under a different type throws ClassCastException from
		// SharedPreferences rather than returning the default.
		if (context != null) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, defaultVal);
		} else {
			return defaultVal;
		}
	}

	public static void putBoolean(Context context, String name, boolean value) {
		if (context != null) {
			// commit writes to disk on the calling thread; its success flag is ignored.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(name, value).commit();
		}
	}

	public static int getInt(Context context, String name, int defaultVal) {
		if (context != null) {
			return PreferenceManager.getDefaultSharedPreferences(context).getInt(name, defaultVal);
		} else {
			return defaultVal;
		}
	}

	public static void putInt(Context context, String name, int value) {
		if (context != null) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(name, value).commit();
		}
	}

	public static long getLong(Context context, String name, long defaultVal) {
		if (context != null) {
			return PreferenceManager.getDefaultSharedPreferences(context).getLong(name, defaultVal);
		} else {
			return defaultVal;
		}
	}

	public static void putLong(Context context, String name, long value) {
		if (context != null) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(name, value).commit();
		}
	}

	public static String getString(Context context, String name, String defaultVal) {
		if (context != null) {
			return PreferenceManager.getDefaultSharedPreferences(context).getString(name, defaultVal);
		} else {
			return defaultVal;
		}
	}

	public static void putString(Context context, String name, String value) {
		if (context != null) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, value).commit();
		}
	}
}
