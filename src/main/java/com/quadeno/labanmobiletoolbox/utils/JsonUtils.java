/*
 * Reads values from org.json objects and arrays without throwing JSONException. A missing key, an
 * index out of range or a value that cannot be converted gives a fallback instead: 0 for numbers,
 * null for strings and objects, and an empty array for arrays.
 */
package com.quadeno.labanmobiletoolbox.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class JsonUtils {
	/**
	 * A stored 0 and a missing key both return 0, so callers cannot tell them apart.
	 */
	public static int getInt(JSONObject jsonObject, String key) {
		int i = 0;
		try {
			i = jsonObject.getInt(key);
		} catch (JSONException e) {
		}
		return i;
	}

	public static long getLong(JSONObject jsonObject, String key) {
		long l = 0;
		try {
			l = jsonObject.getLong(key);
		} catch (JSONException e) {
		}
		return l;
	}

	public static String getString(JSONObject jsonObject, String key) {
		// Null means the key was absent or unusable. A callers must check for it before use.
		String str = null;
		try {
			str = jsonObject.getString(key);
		} catch (JSONException e) {
		}
		return str;
	}

	public static String getString(JSONArray array, int index) {
		String s = null;
		try {
			s = array.getString(index);
		} catch (JSONException e) {
		}
		return s;
	}

	public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
		JSONArray a;
		try {
			a = jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			// Unlike the other getters, this one returns a new empty array rather than null, so
			// callers can loop over the result without a null check.
			a = new JSONArray();
		}
		return a;
	}

	public static JSONObject getJsonObject(JSONArray array, int index) {
		JSONObject obj = null;
		try {
			obj = array.getJSONObject(index);
		} catch (JSONException e) {
		}
		return obj;
	}
}
