/*
 * Stores imported call logs, messages and traffic snapshots in one SQLite database and answers
 * aggregate queries over them for usage statistics. A single lazily created instance holds the
 * writable database opened through AnalyticsOpenHelper. Every public method is synchronized on
 * that instance, so imports and queries run one at a time. Import methods insert whatever
 * CallLogReader or SmsHelper return inside one transaction. Query methods build a selection from a
 * strict time window plus optional type, SIM slot and number filters, and the traffic queries add
 * the live TrafficMonitor snapshot on top of the stored rows.
 */
package com.quadeno.labanmobiletoolbox.analytics.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.labanmobiletoolbox.analytics.traffic.TrafficMonitor;
import com.quadeno.labanmobiletoolbox.analytics.usage.DateComparator;
import com.quadeno.labanmobiletoolbox.analytics.usage.CallDayRecord;
import com.quadeno.labanmobiletoolbox.analytics.usage.MessageDayRecord;
import com.quadeno.labanmobiletoolbox.analytics.usage.DayRecordLong;
import com.quadeno.labanmobiletoolbox.analytics.usage.LabelEntry;
import com.quadeno.labanmobiletoolbox.analytics.usage.NamedEntry;
import com.quadeno.labanmobiletoolbox.analytics.usage.TrafficSnapshot;
import com.quadeno.labanmobiletoolbox.analytics.usage.CallProviderRecord;
import com.quadeno.labanmobiletoolbox.analytics.usage.MessageProviderRecord;
import com.quadeno.labanmobiletoolbox.photo.CallLogReader;
import com.quadeno.labanmobiletoolbox.photo.SmsHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Extends ContextWrapper so the instance itself can serve as a Context, which the traffic queries
 * rely on when they call TrafficMonitor.getInstance(this).
 */
public final class AnalyticsDatabase extends ContextWrapper {

    /**
     * Passing this null as a number argument makes TextUtils.isEmpty true, so the query adds no
     * _number condition and matches every number.
     */
    public static final String ANY_NUMBER = null;

    /**
     * Set once in the constructor and never reassigned; every read and write goes through it while
     * this object's lock is held.
     */
    private SQLiteDatabase database;

    private static AnalyticsDatabase instance;

    /**
     * The method is synchronized, so two threads can't both see null and build two instances. The
     * first caller's context is the one wrapped and kept, and contexts passed on later calls are
     * ignored.
     */
    public static synchronized AnalyticsDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = new AnalyticsDatabase(context);
        }
        // Return the instance
        return instance;
    }

    private AnalyticsDatabase(final Context context) {
        super(context);
        // getWritableDatabase opens the file on the calling thread, letting the helper create or
        // upgrade the schema first if needed.
        database = new AnalyticsOpenHelper(context).getWritableDatabase();
    }

    public synchronized void importCallLogs(final Context context) {
        // Whatever readNewCallLogs returns is appended as-is; nothing here removes rows or checks
        // for rows already in CallLogTbl.
        List<ScanRecord> callLogs = CallLogReader
                .readNewCallLogs(context);
        // One transaction around the loop commits all inserts together once
        // setTransactionSuccessful has been called before endTransaction; an empty list just opens
        // and commits an empty transaction.
        database.beginTransaction();
        for (ScanRecord callLog : callLogs) {
            insertCallLog(callLog);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Called from importCallLogs with the lock already held; Java monitors are reentrant, so this
     * nested synchronized doesn't block. The row id returned by insert is not used.
     */
    private synchronized void insertCallLog(ScanRecord callLog) {
        database.insert("CallLogTbl", null,
                CallLogTable.toContentValues(callLog));
    }

    public synchronized int getTotalCallDuration(final long startTime, final long endTime, final int callType,
                                                 final String callNumber, final int simSlotIndex) {
        // Unlike the grouped call queries, this total has no _duration>0 condition; zero-length
        // calls add nothing to a sum anyway. With no GROUP BY the aggregate returns a single row.
        String[] projection = new String[]{"SUM(_duration) AS SUMDURATION"};
        // Both bounds are exclusive, so a row whose _time equals startTime or endTime is left out.
        // The bounds are passed as decimal strings through selectionArgs.
        String selection = "_time>? AND _time<?";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        // Each optional filter appends its clause and its argument in the same order, which keeps
        // the ? marks and selectionArgs aligned. For example, callType 2 with slot 1 gives
        // "_time>? AND _time<? AND _type=? AND _sim_slot=?" with four arguments.
        if (callType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(callType));
        }
        if (!TextUtils.isEmpty(callNumber)) {
            selection += " AND _number=?";
            selectionArgs.add(callNumber);
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        Cursor c = database.query("CallLogTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                null, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                // The summed duration is read as an int from the first column of the single
                // aggregate row.
                return c.getInt(0);
            }
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // Most called phone numbers

    public synchronized ArrayList<NamedEntry> getCallDurationByNumber(final long startTime, final long endTime,
                                                                      final int limit, final int callType,
                                                                      final int simSlotIndex) {
        // Returns one entry per number, largest total duration first: label is the number and value
        // is that number's summed duration. A limit of 0 or less means no limit. Zero-length calls
        // are excluded, and there is no number filter here.
        ArrayList<NamedEntry> usages = new ArrayList<>();
        String[] projection = new String[]{"_number",
                "SUM(_duration) AS SUMDURATION"};
        String selection = "_time>? AND _time<? AND _duration>0";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (callType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(callType));
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        String limitStr = limit > 0 ? String.valueOf(limit) : null;
        // Grouping by _number sums each number's calls and SUMDURATION DESC puts the largest
        // first. With sums A=300, B=500, C=100, D=200 and limit 3, the result is B, A, D.
        Cursor c = database.query("CallLogTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                "_number", null, "SUMDURATION DESC", limitStr);
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    NamedEntry usage = new NamedEntry();
                    usage.label = c.getString(0);
                    // Summed duration goes into value as an int.
                    usage.value = c.getInt(1);
                    usages.add(usage);
                } while (c.moveToNext());
            }
            return usages;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized ArrayList<CallProviderRecord> getCallDurationByProvider(final long startTime, final long endTime,
                                                                         final int callType, final int simSlotIndex) {
        // Returns one entry per _provider with its summed duration in value, largest first. Each
        // stored _provider must be the exact name of a MobileOperator constant: Enum.valueOf
        // throws IllegalArgumentException for any other string and NullPointerException for null.
        ArrayList<CallProviderRecord> usages = new ArrayList<>();
        String[] projection = new String[]{"_provider",
                "SUM(_duration) AS SUMDURATION"};
        String selection = "_time>? AND _time<? AND _duration>0";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (callType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(callType));
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        // No LIMIT is passed here, so every provider with at least one matching nonzero call is
        // returned.
        Cursor c = database.query("CallLogTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                "_provider", null, "SUMDURATION DESC", null);
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    CallProviderRecord usage = new CallProviderRecord();
                    usage.operator = MobileOperator.valueOf(c.getString(0));
                    usage.value = c.getInt(1);
                    usages.add(usage);
                } while (c.moveToNext());
            }
            return usages;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized ArrayList<CallDayRecord> getCallDurationByDate(final long startTime, final long endTime,
                                                                      final int callType, final String callNumber,
                                                                      final int simSlotIndex) {
        ArrayList<CallDayRecord> usages = new ArrayList<>();
        // Rows are grouped on the stored _date text, so each distinct date string becomes one
        // bucket, which is then parsed back into a Calendar with LogColumns.dateFormat.
        String[] projection = new String[]{"_date",
                "SUM(_duration) AS SUMDURATION"};
        String selection = "_time>? AND _time<? AND _duration>0";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (callType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(callType));
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        if (!TextUtils.isEmpty(callNumber)) {
            selection += " AND _number=?";
            selectionArgs.add(callNumber);
        }
        Cursor c = database.query("CallLogTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                "_date", null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    // A fresh Calendar per row, because each record keeps its own date object.
                    Calendar date = Calendar.getInstance();
                    try {
                        date.setTimeInMillis(LogColumns.dateFormat.parse(c.getString(0)).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // Inside a do-while, continue jumps to the moveToNext condition, so an
                        // unparsable date skips just that row and the loop still advances.
                        continue;
                    }
                    CallDayRecord usage = new CallDayRecord();
                    usage.date = date;
                    usage.value = c.getInt(1);
                    usages.add(usage);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // SQL returns the groups in no guaranteed order; sorting first hands the two day helpers a
        // date-ordered list, and they then receive the requested startTime and endTime.
        Collections.sort(usages, new DateComparator());
        CallDayRecord.fillMissingDays(usages);
        CallDayRecord.padToRange(usages, startTime, endTime);
        return usages;
    }

    /**
     * Same filters as the duration queries, including the _duration>0 condition, but returns the
     * matching rows themselves instead of sums.
     */
    public synchronized List getCallLogs(final long startTime, final long endTime, final int callType,
                                         final String callNumber, final int simSlotIndex) {
        List<ScanRecord> callLogList = new ArrayList<>();
        String[] projection = new String[]{"_number",
                "_time", "_type",
                "_duration"};
        String selection = "_time>? AND _time<? AND _duration>0";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (callType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(callType));
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        if (!TextUtils.isEmpty(callNumber)) {
            selection += " AND _number=?";
            selectionArgs.add(callNumber);
        }
        // Rows come oldest first, and this query overload passes no limit, so every match is
        // returned.
        Cursor c = database.query("CallLogTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                null, null, "_time ASC");
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    // ScanRecord fields carry the call columns: text holds _number, timestamp
                    // holds _time, status holds _type and matchMode holds _duration.
                    ScanRecord callLog = new ScanRecord();
                    callLog.text = c.getString(0);
                    callLog.timestamp = c.getLong(1);
                    callLog.status = c.getInt(2);
                    callLog.matchMode = c.getInt(3);
                    callLogList.add(callLog);
                } while (c.moveToNext());
            }
            return callLogList;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Reads every call row with no time or type filter, newest first, then keeps only the first
     * row seen for each number, which is that number's latest call.
     */
    public synchronized List getRecentCallNumbers() {
        List<ScanRecord> callLogList = new ArrayList<>();
        String[] projection = new String[]{"_number",
                "_time"};
        Cursor c = database.query("CallLogTbl", projection,
                null, null, null, null, "_time DESC");
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    ScanRecord callLog = new ScanRecord();
                    callLog.text = c.getString(0);
                    callLog.timestamp = c.getLong(1);
                    callLogList.add(callLog);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Order is preserved: rows A@30, B@20, A@10 give A@30 and B@20. The contains check uses
        // equals, so a null number is kept once like any other value.
        List<ScanRecord> filteredList = new ArrayList<>();
        List<String> processedNumbers = new ArrayList<>(); // To avoid duplicated numbers in return
        for (ScanRecord callLog : callLogList) {
            if (!processedNumbers.contains(callLog.text)) {
                processedNumbers.add(callLog.text);
                filteredList.add(callLog);
            }
        }
        return filteredList;
    }

    /**
     * Mirrors importCallLogs: whatever SmsHelper.readNewMessages returns is appended to MessageTbl
     * without checking for existing rows.
     */
    public synchronized void importMessages(final Context context) {
        List<ScanResult> messages = SmsHelper.readNewMessages(context);
        // One transaction commits the whole batch together; an empty list commits nothing.
        database.beginTransaction();
        for (ScanResult message : messages) {
            insertMessage(message);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Reached only from importMessages with the lock already held, which the reentrant monitor
     * allows.
     */
    private synchronized void insertMessage(ScanResult message) {
        database.insert("MessageTbl", null,
                MessageTable.toContentValues(message));
    }

    public synchronized int getMessageCount(final long startTime, final long endTime, final int msgType,
                                            final String msgNumber, final int simSlotIndex) {
        // COUNT always yields exactly one row, holding 0 when nothing matches, so the fallback
        // return of 0 is reached only if the cursor itself is null or empty.
        String[] projection = new String[]{"COUNT (_id)"};
        // Unlike the call queries, no row is excluded for zero length; every message inside the
        // exclusive window counts.
        String selection = "_time>? AND _time<?";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (msgType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(msgType));
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        if (!TextUtils.isEmpty(msgNumber)) {
            selection += " AND _number=?";
            selectionArgs.add(msgNumber);
        }
        Cursor c = database.query("MessageTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                null, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized List<LabelEntry> getMessageCountByNumber(final long startTime, final long endTime,
                                                                 final int limit, final int msgType,
                                                                 final int simSlotIndex) {
        // label is the number and value the message count, highest first. A limit of 0 or less means
        // no limit. There is no number filter in this query.
        ArrayList<LabelEntry> usages = new ArrayList<>();
        String[] projection = new String[]{"_number",
                "COUNT(_id) AS COUNT_ID"};
        String selection = "_time>? AND _time<?";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (msgType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(msgType));
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        String limitStr = limit > 0 ? String.valueOf(limit) : null;
        // Grouping on _number counts messages per number, highest first. Counts A=4, B=9, C=1 with
        // limit 2 give B then A.
        Cursor c = database.query("MessageTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                "_number", null, "COUNT_ID DESC", limitStr);
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    LabelEntry usage = new LabelEntry();
                    usage.label = c.getString(0);
                    usage.value = c.getInt(1);
                    usages.add(usage);
                } while (c.moveToNext());
            }
            return usages;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized List<MessageProviderRecord> getMessageCountByProvider(final long startTime, final long endTime,
                                                                       final int msgType, final int simSlotIndex) {
        // As with calls, every stored _provider must name a MobileOperator constant, or valueOf
        // throws. value holds the message count.
        ArrayList<MessageProviderRecord> usages = new ArrayList<>();
        String[] projection = new String[]{"_provider",
                "COUNT(_id) AS COUNT_ID"};
        String selection = "_time>? AND _time<?";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (msgType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(msgType));
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        // No LIMIT is passed, so every provider that has a message in the window is returned.
        Cursor c = database.query("MessageTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                "_provider", null, "COUNT_ID DESC", null);
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    MessageProviderRecord usage = new MessageProviderRecord();
                    usage.operator = MobileOperator.valueOf(c.getString(0));
                    usage.value = c.getInt(1);
                    usages.add(usage);
                } while (c.moveToNext());
            }
            return usages;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized List<MessageDayRecord> getMessageCountByDate(final long startTime, final long endTime,
                                                                    final int msgType, final String msgNumber,
                                                                    final int simSlotIndex) {
        ArrayList<MessageDayRecord> usages = new ArrayList<>();
        // Groups on the _date text and parses each bucket back with LogColumns.dateFormat, the
        // same way the call version does.
        String[] projection = new String[]{"_date",
                "COUNT(_id) AS COUNT_ID"};
        String selection = "_time>? AND _time<?";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (msgType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(msgType));
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        if (!TextUtils.isEmpty(msgNumber)) {
            selection += " AND _number=?";
            selectionArgs.add(msgNumber);
        }
        Cursor c = database.query("MessageTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                "_date", null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    Calendar date = Calendar.getInstance();
                    try {
                        date.setTimeInMillis(LogColumns.dateFormat.parse(c.getString(0)).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // continue moves on to moveToNext, so a bad date string drops only that
                        // day's count.
                        continue;
                    }
                    MessageDayRecord usage = new MessageDayRecord();
                    usage.date = date;
                    usage.value = c.getInt(1);
                    usages.add(usage);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Sorted before the helpers run, so they get date order plus the range bounds.
        Collections.sort(usages, new DateComparator());
        MessageDayRecord.fillMissingDays(usages);
        MessageDayRecord.padToRange(usages, startTime, endTime);
        return usages;
    }

    public synchronized List getMessages(final long startTime, final long endTime, final int msgType,
                                         final String msgNumber, final int simSlotIndex) {
        // Returns matching messages oldest first, with the same optional type, slot and number
        // filters as the count queries.
        List<ScanResult> messageList = new ArrayList<>();
        String[] projection = new String[]{"_number",
                "_time", "_type",
                "_content"};
        String selection = "_time>? AND _time<?";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (msgType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(msgType));
        }
        if (simSlotIndex != -1) {
            selection += " AND _sim_slot=?";
            selectionArgs.add(String.valueOf(simSlotIndex));
        }
        if (!TextUtils.isEmpty(msgNumber)) {
            selection += " AND _number=?";
            selectionArgs.add(msgNumber);
        }
        Cursor c = database.query("MessageTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                null, null, "_time ASC");
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    // ScanResult fields carry the message columns: text holds _number, timestamp
                    // holds _time, matchMode holds _type and sender holds _content.
                    ScanResult message = new ScanResult();
                    message.text = c.getString(0);
                    message.timestamp = c.getLong(1);
                    message.matchMode = c.getInt(2);
                    message.sender = c.getString(3);
                    messageList.add(message);
                } while (c.moveToNext());
            }
            return messageList;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Reads every message newest first with no time filter, expands rows that list several
     * numbers, normalizes each number and keeps one entry per resulting number.
     */
    public synchronized List getRecentMessageNumbers() {
        List<ScanResult> messageList = new ArrayList<>();
        String[] projection = new String[]{"_number",
                "_time", "_content"};
        Cursor c = database.query("MessageTbl", projection,
                null, null, null, null, "_time DESC");
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    // Rows with a null or empty number produce no entries.
                    if (!TextUtils.isEmpty(c.getString(0))) {
                        // Spaces are removed before splitting, so "+84 912;0913" becomes
                        // "+84912;0913".
                        String numberStr = c.getString(0).replace(" ", "").trim();
                        if (numberStr.indexOf(';') >= 0) {
                            long time = c.getLong(1);
                            String content = c.getString(2);
                            // Each part of a ';'-joined list becomes its own entry sharing that
                            // row's time and content. Java's split drops trailing empty parts, but
                            // "a;;b" still yields an empty middle entry.
                            for (String number : numberStr.split(";")) {
                                ScanResult message = new ScanResult();
                                message.text = number;
                                // A leading "+84" is replaced by a single "0", so "+84912" becomes
                                // "0912". This happens before deduplication, which therefore
                                // treats "+84912" and "0912" as one number.
                                if (message.text.startsWith("+84")) {
                                    message.text = "0" + message.text.substring(3);
                                }
                                message.timestamp = time;
                                message.sender = content;
                                messageList.add(message);
                            }
                        } else {
                            ScanResult message = new ScanResult();
                            message.text = numberStr;
                            if (message.text.startsWith("+84")) {
                                message.text = "0" + message.text.substring(3);
                            }
                            message.timestamp = c.getLong(1);
                            message.sender = c.getString(2);
                            messageList.add(message);
                        }
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Keeps the first, and therefore newest, entry for each normalized number.
        List<ScanResult> filteredList = new ArrayList<>();
        List<String> processedNumbers = new ArrayList<>(); // To avoid duplicated numbers in return
        for (ScanResult message : messageList) {
            if (!processedNumbers.contains(message.text)) {
                processedNumbers.add(message.text);
                filteredList.add(message);
            }
        }
        return filteredList;
    }

    /**
     * A single insert with no transaction of its own; the caller decides when snapshots are
     * stored.
     */
    public synchronized void insertTraffic(TrafficSnapshot snapshot) {
        database.insert("TrafficTbl", null,
                TrafficTable.toContentValues(snapshot));
    }

    public synchronized long getTotalTraffic(final long startTime, final long endTime, final int trafficType) {
        // Traffic sums are read as long, unlike the int call and message results.
        String[] projection = new String[]{"SUM(_bytes) AS SUMBYTES"};
        // The window filters on _starttime, exclusive at both ends, so a snapshot is counted by
        // when it started, not when it ended.
        String selection = "_starttime>? AND _starttime<?";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        // A trafficType of -1 adds no type filter, and the same -1 is also passed to getSnapshot
        // below.
        if (trafficType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(trafficType));
        }
        Cursor c = database.query("TrafficTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                null, null, null, null);
        long totalBytes = 0L;
        try {
            if (c != null && c.moveToFirst()) {
                totalBytes = c.getLong(0);
            }

            // Include current traffic
            TrafficMonitor.getInstance(this).updateTraffic();
            TrafficSnapshot currentSnapshot = TrafficMonitor.getInstance(this).getSnapshot(trafficType);
            // The live snapshot counts only if its startTime is strictly inside the window. With a
            // window of 1000 to 5000, a stored sum of 800 and a snapshot starting at 3000 with 200
            // bytes, the result is 1000; a snapshot starting at 5000 adds nothing.
            if (currentSnapshot != null && startTime < currentSnapshot.startTime
                    && currentSnapshot.startTime < endTime) {
                totalBytes += currentSnapshot.bytes;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return totalBytes;
    }

    public synchronized ArrayList<DayRecordLong> getTrafficByDate(final long startTime, final long endTime,
                                                                  final int trafficType) {
        ArrayList<DayRecordLong> usages = new ArrayList<>();
        String[] projection = new String[]{"_date",
                "SUM(_bytes) AS SUMBYTES"};
        // The _bytes>0 condition leaves out rows that recorded no traffic, so days with only such
        // rows produce no group.
        String selection = "_starttime>? AND _starttime<? AND _bytes>0";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(startTime));
        selectionArgs.add(String.valueOf(endTime));
        if (trafficType != -1) {
            selection += " AND _type=?";
            selectionArgs.add(String.valueOf(trafficType));
        }
        Cursor c = database.query("TrafficTbl", projection,
                selection, selectionArgs.toArray(new String[selectionArgs.size()]),
                "_date", null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    Calendar date = Calendar.getInstance();
                    try {
                        date.setTimeInMillis(LogColumns.dateFormat.parse(c.getString(0)).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    DayRecordLong usage = new DayRecordLong();
                    usage.date = date;
                    usage.value = c.getLong(1);
                    usages.add(usage);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Sorting comes before the live merge because the merge treats the last record as the
        // latest day.
        Collections.sort(usages, new DateComparator());

        // Include current traffic
        TrafficMonitor.getInstance(this).updateTraffic();
        // Refreshed and read the same way as in getTotalTraffic, with the same strict startTime
        // window check.
        TrafficSnapshot currentSnapshot = TrafficMonitor.getInstance(this).getSnapshot(trafficType);
        if (currentSnapshot != null && startTime < currentSnapshot.startTime
                && currentSnapshot.startTime < endTime) {
            if (usages.isEmpty()) {
                // With no stored days, the snapshot becomes the only record, built by the
                // DayRecordLong(TrafficSnapshot) constructor.
                usages.add(new DayRecordLong(currentSnapshot));
            } else {
                DayRecordLong record = usages.get(usages.size() - 1);
                // The snapshot joins the last day when it starts less than DAY_IN_MILLIS (24 h)
                // after that day's parsed date. For example, a date at 00:00 with a snapshot at
                // 10:00 merges, while one at 01:00 the next day is appended as a new record. The
                // window is a fixed 24 hours, not a calendar day.
                if (record.date.getTimeInMillis() + DateUtils.DAY_IN_MILLIS
                        > currentSnapshot.startTime) {
                    record.value += currentSnapshot.bytes;
                } else {
                    usages.add(new DayRecordLong(currentSnapshot));
                }
            }
        }

        // The helpers run after the merge, so a day created from the live snapshot is already in
        // the list when it is filled and padded to the range.
        DayRecordLong.fillMissingDays(usages);
        DayRecordLong.padToRange(usages, startTime, endTime);

        return usages;
    }
}
