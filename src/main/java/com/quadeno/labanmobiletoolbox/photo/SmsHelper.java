package com.quadeno.labanmobiletoolbox.photo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Sms;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * SMS utils.
 * 
 *
 */
public final class SmsHelper {

	/**
	 * URI of SMS content.
	 */
	public static final Uri smsUri = Uri.parse("content://sms");

	/**
	 * URI of the SMS inbox.
	 */
	public static final Uri inboxUri = Uri.parse("content://sms/inbox");

	/**
	 * Key for the shared preference which indicates the time of last message scanning.
	 */
	private static String lastReadKey = "LAST_TIME_READ_MESSAGE";
	
	/**
	 * Check whether messages have already been scanned once.
	 * @param context Context
	 * @return true if a positive last read time is stored, false otherwise.
	 */
	public static boolean hasReadMessages(Context context) {
		// True only once a scan has stored a positive time; this does not query the SMS store.
		return PrefsUtils.getLong(context, lastReadKey, -1) > 0;
	}
	
	/**
	 * Reset last time value to start read all SMSs.
	 * @param context Context
	 */
	public static void resetLastReadTime(Context context) {
		// -1 makes the next lower bound "DATE > -1", so every inbox and sent message is read
		// again.
		PrefsUtils.putLong(context, lastReadKey, -1);
	}
	
	/**
	 * Read the last received messages.
	 * @param context Context
	 * @return List of ScanResult
	 */
	public static List readNewMessages(Context context) {
		// This reads all SMS folders; the TYPE filter below keeps only inbox and sent rows.
		Uri messageUri = smsUri;
		boolean hasApi = SdkBridge.isAvailable();
		
		List result = new ArrayList();
		final String[] projection = hasApi ? 
				new String[] { 
					Sms.ADDRESS, 
					Sms.DATE,
					Sms.TYPE,
					Sms.BODY,
					SdkBridge.getManager().getSimColumn()
				} : new String[] { 
					Sms.ADDRESS, 
					Sms.DATE,
					Sms.TYPE,
					Sms.BODY
				};

		// The order must match the '?' placeholders: start time, end time (now), then the two
		// message types.
		String[] params = new String[] {
				String.valueOf(PrefsUtils.getLong(context, lastReadKey, -1)),
				String.valueOf(System.currentTimeMillis()),
				String.valueOf(Sms.MESSAGE_TYPE_INBOX),
				String.valueOf(Sms.MESSAGE_TYPE_SENT)
		};
		
		Cursor cursor = context.getContentResolver().query(
				messageUri, 
				projection, 
				Sms.DATE + ">? AND " + Sms.DATE + "<? AND " + Sms.TYPE + " IN (?, ?)", 
				params, 
				Sms.DATE + " DESC");
		
		// The scan time is stored only when the cursor has at least one row; otherwise the earlier
		// value is kept.
		if (cursor != null && cursor.moveToFirst()) {
			do {
			    // Rows with an empty address produce no entry.
			    if (!TextUtils.isEmpty(cursor.getString(0))) {
					// Read the message fields, removing spaces from the address.
			    	String address = cursor.getString(0);
			    	address = address.replace(" ", "").trim();
			    	long date = cursor.getLong(1);
			    	int type = cursor.getInt(2);
			    	String content =  cursor.getString(3);
			    	// Column 4 exists only when SdkBridge was available while building the
			    	// projection.
			    	int simIndex = hasApi ? SdkBridge.toSimIndex(cursor.getInt(4)) : 0;
			    	
					// Messages with multiple recipients separate them by ';'.
					if (address.indexOf(';') >= 0) {
	                    // For example, "0901;0902" yields two entries sharing date, type, body and
	                    // SIM index. split drops trailing empty pieces, but "a;;b" still yields an
	                    // empty recipient.
	                    String[] recipients = address.split(";");
	                    for (String recipient : recipients) {
	                    	ScanResult entry = new ScanResult();
	                        entry.text = recipient;
	                        
	            			// For example, "+84912345678" becomes "0912345678".
	            			if (entry.text.startsWith("+84")) {
	            				entry.text = "0" + entry.text.substring(3);
	            			}
	                        entry.operator = MobileOperator.detect(entry.text);
	                        entry.timestamp = date;
	                        entry.matchMode = type;
	                        entry.sender = content;
	                        entry.score = simIndex;
	                        result.add(entry);
	                    }
			    	} else {
			        	ScanResult entry = new ScanResult();
			            entry.text = address;
		    			if (entry.text.startsWith("+84")) {
		    				entry.text = "0" + entry.text.substring(3);
		    			}
		                entry.operator = MobileOperator.detect(entry.text);
		                entry.timestamp = date;
		                entry.matchMode = type;
		                entry.sender = content;
		                entry.score = simIndex;
		                result.add(entry);
			    	}
			    }
			} while (cursor.moveToNext());

			// Store just below this scan's upper bound; the next scan starts at it, so a message dated at
			// or after that bound is scanned next time.
			PrefsUtils.putLong(context, lastReadKey, Long.parseLong(params[1]) - 1);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		// A value of 1 is positive but earlier than any real message date, so the next read still
		// starts from the beginning.
		if (PrefsUtils.getLong(context, lastReadKey, -1) < 0) {
		    
		    // No scan time was stored yet; store a positive value to
		    // mark that a scan has been done.
	        PrefsUtils.putLong(context, lastReadKey, 1);
		}
		
		return result;
	}
	
    /**
     * Insert a new SMS into content resolver.
     * @param context Context
     * @param from Sender
     * @param content Message content
     * @param date Message date
     */
	public static void insertSms(Context context, String from, String content, long date) {
		
		ContentValues values = new ContentValues();
		values.put(Sms.ADDRESS, from);
		values.put(Sms.BODY, content);
		// The date is in milliseconds, the same unit the DATE column holds when read above.
		values.put(Sms.DATE, date);
		values.put(Sms.TYPE, Sms.MESSAGE_TYPE_INBOX);
		context.getContentResolver().insert(inboxUri, values);
	}
}
