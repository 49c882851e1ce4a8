/*
 * Wraps one AsyncTask so callers can start it with a single call that picks the execution method
 * by platform version.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public final class AsyncTaskRunner {
	private AsyncTask task = null;

	public static AsyncTaskRunner of(AsyncTask task) {
		return new AsyncTaskRunner(task);
	}

	private AsyncTaskRunner(AsyncTask task) {
		this.task = task;
	}

	@SuppressLint("NewApi")
	public final void execute(Object... params) {
		// Before Honeycomb, plain execute is used because executeOnExecutor does not exist there.
		// From Honeycomb on, the shared thread pool lets tasks run in parallel rather than one
		// after another. A null task is ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (task != null) {
				task.execute(params);
			}
		} else {
			if (task != null) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		}
	}
}
