/*
 * Stores, deletes and lists blocked calls and messages in the blocked_sms table of blocked.db, and
 * marks them read. Both kinds share one table, and the _isMsg column tells a message row from a
 * call row when rows are turned back into SmsRecord or CallRecord objects. Each method opens the
 * database, does one operation and closes the helper. All of them print exceptions instead of
 * throwing them, except markAllRead, which lets them reach the caller.
 */
package com.quadeno.callsmsblocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadeno.callsmsblocker.model.CallRecord;
import com.quadeno.callsmsblocker.model.MessageRecord;
import com.quadeno.callsmsblocker.model.SmsRecord;

import java.util.ArrayList;
import java.util.List;

public final class BlockedSmsDataHandler extends SqliteDaoBase {
    private static BlockedSmsDataHandler instance;

    /**
     * Builds one shared handler on first use; the context from that first call is the one kept,
     * and contexts passed later are ignored.
     */
    public static synchronized BlockedSmsDataHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BlockedSmsDataHandler(context);
        }
        return instance;
    }

    public BlockedSmsDataHandler(Context context) {
        super(context, new BlockedSmsDatabaseHelper(context));
    }

    /**
     * Returns the new row id, or -1 when the record is null or the insert fails.
     */
    public final long insertMessage(MessageRecord messageRecord) {
        long rowId;
        if (messageRecord != null) {
            rowId = -1;
            try {
                openDatabase(1);
                rowId = this.database.insert("blocked_sms", null, messageRecord.toContentValues());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (isOpen()) {
                    this.helper.close();
                }
            }
        } else {
            rowId = -1;
        }
        return rowId;
    }

    /**
     * whereClause is used as written with no bound arguments, and null removes every row.
     */
    public final int deleteMessages(String whereClause) {
        int deletedRowsCount = 0;
        try {
            openDatabase(1);
            deletedRowsCount = this.database.delete("blocked_sms", whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isOpen()) {
                this.helper.close();
            }
        }
        return deletedRowsCount;
    }

    public final List queryMessages(SelectQuery selectQuery) {
        ArrayList records = new ArrayList();
        Cursor cursor = null;
        try {
            openDatabase(1);
            cursor = selectQuery.query(this.database);
            if (cursor != null) {
                // Columns are read by position in BlockedSmsColumns.columns order, so selectQuery
                // must project them that way.
                while (cursor.moveToNext()) {
                    // _isMsg == 1 marks a blocked message, otherwise a blocked call
                    records.add(cursor.getInt(1) == 1 ? new SmsRecord(cursor.getLong(0), cursor.getString(2), cursor.getString(3), cursor.getLong(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7)) : new CallRecord(cursor.getLong(0), cursor.getString(2), cursor.getLong(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (isOpen()) {
                this.helper.close();
            }
        }
        return records;
    }

    public final boolean markAllRead() {
        // Any non-zero type, 5 included, opens the writable database.
        openDatabase(5);
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_read", Integer.valueOf(1));
            // Returns true only if at least one unread row changed; when nothing is unread it
            // returns false.
            return this.database.update("blocked_sms", contentValues, "_read=0", null) > 0;
        } finally {
            // The helper is closed even when the update throws, and the exception still reaches
            // the caller.
            this.helper.close();
        }
    }
}
