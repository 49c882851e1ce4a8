package com.quadeno.labanmobiletoolbox.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Call log reader utils.
 *
 */
public final class CallLogReader {
	
	/**
	 * Shared preference key for last execution of call log read.
	 */
	private static String lastReadKey = "LAST_TIME_READ_CALLLOG";
	
	/**
	 * Reset last read time.
	 * @param context Context
	 */
	public static void resetLastReadTime(Context context) {
		// Storing -1 makes hasReadCallLogs return false, and it makes the next read's lower bound
		// "DATE > -1", so every call log entry is returned again.
		PrefsUtils.putLong(context, lastReadKey, -1);
	}
	
	/**
	 * Check whether call logs have already been read once.
	 * @param context Context
	 * @return true if a positive last read time is stored, false otherwise.
	 */
	public static boolean hasReadCallLogs(Context context) {
		// True only once a read has stored a positive time; this does not query the call log.
		return PrefsUtils.getLong(context, lastReadKey, -1) > 0;
	}
	
	/**
	 * Read the call logs added since the last read and store the new read time.
	 * @param context Context
	 * @return List of ScanRecord
	 */
	public static List readNewCallLogs(Context context) {
		boolean hasApi = SdkBridge.isAvailable();
	
		// The bounds are the stored last read time (-1 if none) and now, both exclusive, in the
		// order of the '?' placeholders below.
		String[] params = new String[] {
				String.valueOf(PrefsUtils.getLong(context, lastReadKey, -1)),
				String.valueOf(System.currentTimeMillis())
		};
		
		List calllogEntries = new ArrayList();
		// The fifth column is requested only when SdkBridge is available, so index 4 may be read
		// only in that case; keep this order in step with the indexes used below.
		final String[] projection = hasApi ? new String[] {
				android.provider.CallLog.Calls.NUMBER,
				android.provider.CallLog.Calls.DATE,
				android.provider.CallLog.Calls.TYPE,
				android.provider.CallLog.Calls.DURATION, 
				SdkBridge.getManager().getPhoneTypeColumn()
		} : new String[] {
				android.provider.CallLog.Calls.NUMBER,
				android.provider.CallLog.Calls.DATE,
				android.provider.CallLog.Calls.TYPE,
				android.provider.CallLog.Calls.DURATION 
		};
		Cursor cursor = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection, 
				android.provider.CallLog.Calls.DATE + ">? AND " + android.provider.CallLog.Calls.DATE + "<?", 
				params,
				android.provider.CallLog.Calls.DATE + " DESC");
		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ScanRecord entry = new ScanRecord();
				entry.text = cursor.getString(0);
				
				// Remove spaces from the number.
				entry.text = entry.text.replace(" ", "").trim();
				
				// For example, "+84912345678" becomes "0912345678".
				if (entry.text.startsWith("+84")) {
					entry.text = "0" + entry.text.substring(3);
				}
				entry.operator = MobileOperator.detect(entry.text);
				entry.timestamp = cursor.getLong(1);
				entry.status = cursor.getInt(2);
				entry.matchMode = cursor.getInt(3);
				if (hasApi) {
					entry.score = SdkBridge.mapSimSlot(cursor.getInt(4));
				} else {
					entry.score = 0;
				} 
				
				calllogEntries.add(entry);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		// Stored whether or not any rows were found; the next read starts at this read's upper
		// bound, so an entry dated at or after that bound is read next time.
		PrefsUtils.putLong(context, lastReadKey, Long.parseLong(params[1]) - 1);
		
		return calllogEntries;
	}
}
