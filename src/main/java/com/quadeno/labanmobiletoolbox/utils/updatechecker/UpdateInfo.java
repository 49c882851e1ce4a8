/*
 * Holds update metadata parsed from a JSON object. Its fields are read by UpdateCheckTask to
 * decide which dialog to show and what to cache.
 */
package com.quadeno.labanmobiletoolbox.utils.updatechecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateInfo {
	public String appId;
	public int versionCode;
	public String versionName;
	public String updateMessage;
	public String replaceMessage;
	public int forceUpdate;
	public int remindDays;

	/**
	 * Every key except ForceUpdate is required; a missing or mistyped one throws JSONException,
	 * and parse returns null.
	 */
	public static UpdateInfo parse(String json) {
		try {
			final JSONObject object = new JSONObject(json);

			UpdateInfo info = new UpdateInfo();
			info.appId = object.getString("AppId");
			info.versionCode = object.getInt("VersionCode");
			info.versionName = object.getString("VersionName");
			info.remindDays = object.getInt("RemindDays");
			info.updateMessage = object.getString("UpdateMsg");
			info.replaceMessage = object.getString("ReplaceMsg");

			// ForceUpdate is optional and falls back to 0, which means an optional update.
			try {
				info.forceUpdate = object.getInt("ForceUpdate");
			}
			catch (Exception e) {
				info.forceUpdate = 0;
			}
			return info;
		}
		catch (JSONException e) {
			return null;
		}
	}
}
