/*
 * Query settings for the SMS store: the thread and message URIs, the columns requested from each,
 * and a class-wide changed flag that isChanged and reset use under the class lock.
 */
package com.quadeno.callsmsblocker;

import android.net.Uri;

import com.quadeno.callsmsblocker.spamdb.MessageUris;
import com.quadeno.callsmsblocker.spamdb.ThreadUris;

public class SmsQueryConfig {

	public final static String TAG = SmsQueryConfig.class.getSimpleName();
	public final static Uri CONTENT_URI = ThreadUris.THREADS;
	public final static Uri THREAD_ADDRESS_URI = ThreadUris.THREAD_ADDRESS;
	public final static String[] THREAD_PROJECTION = new String[] { "_id", "address", "date", "snippet",
		"unread", "seen" };
	public final static String[] CONTACT_PROJECTION = new String[] { "_id", "address" };
	/**
	 * Yields one row whose single column totals the unread values of the matched threads.
	 */
	public final static String[] UNREAD_COUNT_PROJECTION = new String[]{"SUM(unread)"};

	public SmsQueryConfig() {
		// Creating an instance clears the shared static flag, and does so without the class lock.
		changed = false;
	}

	public synchronized static boolean isChanged() {
		return changed;
	}

	public synchronized static void reset() {
		SmsQueryConfig.changed = false;
	}

	private static boolean changed;

	public final static Uri SMS_URI = MessageUris.MESSAGES;

	public final static String[] MESSAGE_PROJECTION = new String[] { "_id", "thread_id",
			"address", "body", "date", "sim_id", "imsi", "read" };
}
