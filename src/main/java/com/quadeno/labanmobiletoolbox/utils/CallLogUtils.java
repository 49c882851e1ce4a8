/*
 * Reads and edits the system call log for one phone number and reads the SIM operator name. Both
 * call-log methods query the CallLog provider with an exact number match and close the cursor in a
 * finally block. Failures are logged rather than thrown.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class CallLogUtils {

	public static long getCallDuration(Context context, String number) {
		long duration = 0L;
		Cursor cursor = null;
		try {
			// The number must match the stored NUMBER column exactly, so differently formatted
			// forms of the same number are not found.
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION }, CallLog.Calls.NUMBER
			        + " = ?", new String[] { number }, CallLog.Calls.DEFAULT_SORT_ORDER);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row in the provider's default sort order is read, so a single
				// call's duration is returned, not a total. With no match or on any error, the
				// result stays 0.
				duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
			}
		} catch (Exception e) {
			Log.e("PhoneUtils", e.toString(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return duration;
	}

	public static String getSimOperatorName(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator name comes from the TelephonyManager obtained from the context's system
		// service.
		return telephonyManager.getSimOperatorName();
	}

	public static void deleteCallLogEntries(Context context, String number) {
		Cursor cursor = null;
		try {
			// Rows are ordered by DATE descending, so the first row is the most recent call from
			// or to the number.
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER }, CallLog.Calls.NUMBER + " = ?", new String[] { number }, CallLog.Calls.DATE + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				// Column 0 is _ID because of the projection order above. Only this one row is
				// deleted, and the delete matches both the number and that id.
				String id = cursor.getString(0);
				if (!TextUtils.isEmpty(id)) {
					context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls._ID + " = ?", new String[] { number, id });
				}
			}
		} catch (Exception e) {
			// Errors, including a failed delete, are logged with their message only; the method
			// still returns normally.
			Log.e(CallLogUtils.class.getSimpleName(), e.getMessage());
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				Log.e(CallLogUtils.class.getSimpleName(), e.getMessage());
			}
		}
	}
}
