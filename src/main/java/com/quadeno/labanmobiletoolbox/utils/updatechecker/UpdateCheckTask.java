/*
 * Runs one update check off the main thread and shows a dialog on the main thread when the result
 * calls for one. doInBackground gates the network fetch to once a day using a saved timestamp.
 * fetchVersionInfo downloads the metadata, parses it with UpdateInfo.parse and caches the result
 * in preferences. onPostExecute then decides whether to start UpdateDialogActivity. A different
 * app id means a replacement app is announced; a matching id means a newer version of this app.
 */
package com.quadeno.labanmobiletoolbox.utils.updatechecker;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.quadeno.callsmsblocker.backend.NetworkUtils;
import com.quadeno.labanmobiletoolbox.utils.PackageUtils;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class UpdateCheckTask extends AsyncTask<Void, Void, UpdateInfo> {
	private static final String TAG = UpdateCheckTask.class.getSimpleName();

	private Context context;

	public UpdateCheckTask(Context context) {
		this.context = context;
	}

	@Override
	protected UpdateInfo doInBackground(Void... params) {
		if (NetworkUtils.isConnected(context)) {
			long currentTime = System.currentTimeMillis();
			// Defaulting to currentTime makes the first-ever run give 0, which the next test
			// treats as due. For example, a check 23 hours ago is skipped, and one 25 hours ago
			// fetches again.
			long sinceLastCheck = currentTime - PrefsUtils.getLong(context, "last_time_check_version", currentTime);
			if ((sinceLastCheck == 0 || sinceLastCheck >= DateUtils.DAY_IN_MILLIS)) {
				return fetchVersionInfo(currentTime);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(UpdateInfo info) {
		if (info == null) {
			return;
		}
		// A replacement announcement skips both the version comparison and the remind interval, so
		// it is shown on every successful daily fetch.
		if (!info.appId.equals(context.getPackageName())) {
			UpdateDialogActivity.start(context, info.appId, info.replaceMessage, info.forceUpdate);
		}
		else {
			int currentVersion = PackageUtils.getVersionCode(context, context.getPackageName());
			if (info.versionCode > currentVersion) {
				long currentTime = System.currentTimeMillis();
				// The same first-run default applies here. With remindDays 3, the dialog reappears
				// only after 3 × 86,400,000 = 259,200,000 ms; with remindDays 0 it appears on
				// every fetch.
				long sinceLastDialog = currentTime - PrefsUtils.getLong(context, "last_time_show_dialog_update", currentTime);
				if (sinceLastDialog == 0 || sinceLastDialog >= info.remindDays * DateUtils.DAY_IN_MILLIS) {
					// The time is stored before the activity starts, so the reminder interval
					// counts from when the dialog was requested.
					PrefsUtils.putLong(context, "last_time_show_dialog_update", currentTime);
					UpdateDialogActivity.start(context, info.appId, info.updateMessage, info.forceUpdate);
				}
			}
		}
	}

	private UpdateInfo fetchVersionInfo(long currentTime) {
		try {
			String metadata = fetchUrl("http://updates.example/app-version.info");
			if (!TextUtils.isEmpty(metadata)) {
				// The check time is saved only after a non-empty body arrives, so a failed
				// download is retried on the next run. A body that fails to parse still counts as
				// checked and waits a day.
				PrefsUtils.putLong(context, "last_time_check_version", currentTime);

				UpdateInfo info = UpdateInfo.parse(metadata);
				if (info != null && info != null) {
					PrefsUtils.putString(context, "latest_update_app_id", info.appId);
					PrefsUtils.putInt(context, "latest_update_app_version", info.versionCode);
					PrefsUtils.putInt(context, "force_update", info.forceUpdate);

					if (!info.appId.equals(context.getPackageName())) {
						PrefsUtils.putString(context, "latest_update_message", info.replaceMessage);
					}
					else {
						PrefsUtils.putString(context, "latest_update_message", info.updateMessage);
					}
				}
				return info;
			}
		}
		catch(Exception e){}
		return null;
	}

	/**
	 * Reads the whole response in 1024-char chunks with the platform default charset. It returns
	 * null on any failure and always closes the reader.
	 */
	private static String fetchUrl(String address) {
		String result = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(address);
			reader = new BufferedReader(new InputStreamReader(url.openStream()));

			StringBuffer buffer = new StringBuffer();
			int read;
			char[] chars = new char[1024];
			while ((read = reader.read(chars)) != - 1) {
				buffer.append(chars, 0, read);
			}
			result = buffer.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
