/*
 * Provides helpers over the SMS content provider. One inserts a message and returns its Uri; the
 * other rewrites a message's type, read flag and error code. The SIM managers call insertSms first
 * and then update the returned row with their own slot columns.
 */
package com.quadeno.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.Telephony;

public final class SmsContract implements BaseColumns {
    /**
     * Base content Uri of the SMS provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://sms");

    /**
     * Sets the type, the read flag (depending on the type) and the error code of the message at uri.
     *
     * @return true if exactly one row was updated
     */
    public static boolean updateMessageStatus(Context context, Uri uri, int type, int errCode) {
        boolean successful = false;
        if (uri != null){
            boolean markAsUnread = false;
            boolean markAsRead = false;

            // Inbox and draft leave the read flag alone, outbox and sent set read to 1, and queued
            // and failed set read to 0. Any other type returns false without touching the row.
            switch (type) {
                case Telephony.Sms.MESSAGE_TYPE_INBOX:
                case Telephony.Sms.MESSAGE_TYPE_DRAFT:
                    break;

                case Telephony.Sms.MESSAGE_TYPE_OUTBOX:
                case Telephony.Sms.MESSAGE_TYPE_SENT:
                    markAsRead = true;
                    break;

                case Telephony.Sms.MESSAGE_TYPE_QUEUED:
                case Telephony.Sms.MESSAGE_TYPE_FAILED:
                    markAsUnread = true;
                    break;

                default:
                    return successful;
            }

            ContentValues values = new ContentValues(3);
            values.put("type", type);

            if (markAsUnread) {
                values.put("read", 0);
            } else if (markAsRead) {
                values.put("read", 1);
            }

            values.put("error_code", errCode);
            // Success only when the provider reports exactly one row updated; zero or several rows
            // give false.
            if (android.database.sqlite.SqliteWrapper.update(context, context.getContentResolver(),uri, values, null, null) == 1){
                successful = true;
            }
        }
        return successful;
    }

    public static Uri insertSms(ContentResolver cr, Uri uri, String address, String body, Long date) {
        // Passes -1 so that no thread_id is written.
        return insertSms(cr, uri, address, body, date, -1L);
    }

    /**
     * Inserts a read SMS; a threadid of -1 leaves the thread_id column unset.
     */
    public static Uri insertSms(ContentResolver cr, Uri uri, String address, String body, Long date, long threadid) {
        ContentValues values = new ContentValues(7);
        values.put("address", address);
        if (date != null) {
            values.put("date", date);
        }
        values.put("read", 0x1);
        // subject is written explicitly as null.
        values.put("subject", (String) null);
        values.put("body", body);
        if(threadid != -1L){
            values.put("thread_id", threadid);
        }
        // Returns whatever the provider returns, which is null if the insert did not happen.
        return cr.insert(uri, values);
    }
}
