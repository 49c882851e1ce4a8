/*
 * Starts an UpdateCheckTask with itself as the Context, at most once per hour per instance and
 * never while an earlier task is still running. The task further limits real fetches to once a
 * day.
 */
package com.quadeno.labanmobiletoolbox.utils.updatechecker;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateUtils;

public final class UpdateChecker extends ContextWrapper {
	/**
	 * -1 makes the first call always pass the one-hour test.
	 */
	private long lastCheckTime = - 1;
	private UpdateCheckTask updateTask;

	public UpdateChecker(Context base) {
		super(base);
	}

	// update checking
	public final void checkForUpdate() {
		if (updateTask != null && updateTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastCheckTime > DateUtils.HOUR_IN_MILLIS) {
			lastCheckTime = currentTime;
			updateTask = new UpdateCheckTask(this);
			if (updateTask != null) {
				// From Honeycomb onward, execute() runs tasks serially, so the thread pool is
				// requested explicitly.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					updateTask.execute();
				}
				else {
					updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}
}
