/*
 * Reads the device SMS inbox and keeps messages whose sender matches a number stored for a
 * configured operator, tagging each Message with that operator. When SdkBridge.isFullyEnabled() is
 * true, the numbers of both the first and the second provider are checked. Otherwise only the
 * first provider's numbers are checked. Results are newest first and capped at 50 messages.
 * deleteMessage removes inbox rows by their date.
 */
package com.quadeno.labanmobiletoolbox.promotion.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.promotion.model.Message;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

public final class SmsInbox {
    private static final String[] INBOX_COLUMNS = {"address", "body",
            "date", "type"};
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    public static List loadMessages(Context context) {
        ArrayList localMessages = new ArrayList();
        ContentResolver cr = context.getContentResolver();

        if (!SdkBridge.isFullyEnabled()) {
            MobileOperator operator = AppSettings.getNetworkProvider(context);
            List telcoNumbers = PromoDatabase.getInstance(context).getNumbers(operator);

            // With no stored numbers the inbox is not queried, and the result is empty.
            if (!telcoNumbers.isEmpty()) {
                // Sorting by date descending means the cap below keeps the 50 newest matching
                // messages.
                Cursor c = cr.query(INBOX_URI, INBOX_COLUMNS, null, null, "date desc");
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            // Column positions 0 to 3 follow the order of INBOX_COLUMNS.
                            String address = c.getString(0);
                            String body = c.getString(1);
                            long date = c.getLong(2);
                            int type = c.getInt(3);

                            // The address is trimmed only for the lookup, and the Message keeps it
                            // untrimmed. The match is an exact string comparison: " 123" matches a
                            // stored "123", but "0123" does not.
                            if (!TextUtils.isEmpty(address) && telcoNumbers.contains(address.trim())) {
                                Message message = new Message(address, body, date, type, operator);
                                localMessages.add(message);
                            }
                        } while (c.moveToNext() && localMessages.size() < 50);
                    }
                    c.close();
                }
            }
        } else {
            MobileOperator[] operators = new MobileOperator[]{
                    AppSettings.getNetworkProvider(context),
                    AppSettings.get2ndNetworkProvider(context)
            };
            PromoDatabase db = PromoDatabase.getInstance(context);
            List telcoNumbers1 = db.getNumbers(operators[0]);
            List telcoNumbers2 = db.getNumbers(operators[1]);

            if (!telcoNumbers1.isEmpty() || !telcoNumbers2.isEmpty()) {
                Cursor c = cr.query(INBOX_URI, INBOX_COLUMNS, null, null, "date desc");
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            String address = c.getString(0);
                            String body = c.getString(1);
                            long date = c.getLong(2);
                            int type = c.getInt(3);

                            if (!TextUtils.isEmpty(address)) {
                                // A number stored for both operators is tagged with the first
                                // operator only.
                                if (telcoNumbers1.contains(address.trim())) {
                                    Message message = new Message(address, body, date, type, operators[0]);
                                    localMessages.add(message);
                                } else if (telcoNumbers2.contains(address.trim())) {
                                    Message message = new Message(address, body, date, type, operators[1]);
                                    localMessages.add(message);
                                }
                            }
                        } while (c.moveToNext() && localMessages.size() < 50);
                    }
                    c.close();
                }
            }
        }
        return localMessages;
    }

    public static void deleteMessage(Context context, Message message) {
        // Matches inbox rows whose date column equals the message timestamp.
        context.getContentResolver().delete(INBOX_URI,
                "date =?",
                new String[]{String.valueOf(message.getTimestamp())});
    }
}
