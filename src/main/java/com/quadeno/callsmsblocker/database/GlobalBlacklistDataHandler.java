/*
 * Keeps a local copy of reported numbers in GlobalBlacklistTbl of server_blacklist.db, each with a
 * caller id and a report count. putEntry replaces the rows for a number by deleting them first and
 * then inserting the new one, and each of those steps opens and closes the helper on its own.
 * getAll lists every stored entry; unlike the write methods it does not catch errors, so query
 * failures reach the caller.
 */
package com.quadeno.callsmsblocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quadeno.callsmsblocker.model.NameNumberEntry;

import java.util.LinkedList;
import java.util.List;

public class GlobalBlacklistDataHandler extends SqliteDaoBase {
    public static final String TAG = GlobalBlacklistDataHandler.class.getSimpleName();

    public GlobalBlacklistDataHandler(Context context) {
        super(context, new GlobalBlacklistDatabaseHelper(context));
    }

    /**
     * Looks up columns by name, so the projection must include phone_number, caller_id and
     * reported_count.
     */
    private List queryEntries(SelectQuery selectQuery) {
        LinkedList entries = new LinkedList();
        Cursor cursor = null;
        try {
            openDatabase(0);
            cursor = selectQuery.query(this.database);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int numberIndex = cursor.getColumnIndex("phone_number");
                    int callerIdIndex = cursor.getColumnIndex("caller_id");
                    int countIndex = cursor.getColumnIndex("reported_count");
                    do {
                        entries.add(new NameNumberEntry(cursor.getString(numberIndex), cursor.getString(callerIdIndex), cursor.getInt(countIndex)));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor and the helper are closed even when a read throws.
            if (cursor != null) {
                cursor.close();
            }
            if (isOpen()) {
                this.helper.close();
            }
        }
        return entries;
    }

    public final List getAll() {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.columns(GlobalBlacklistColumns.columns);
        queryBuilder.table("GlobalBlacklistTbl");
        return queryEntries(queryBuilder.query);
    }

    /**
     * Stores a reported number, replacing the row already held for that number.
     */
    public final void putEntry(NameNumberEntry entry) {
        // Deleting first leaves one row per number: storing the same number twice keeps only the
        // second entry.
        deleteEntries(entry.number);
        try {
            openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("phone_number", entry.number);
            values.put("caller_id", entry.name);
            values.put("reported_count", entry.count);
            this.database.insert("GlobalBlacklistTbl", null, values);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (isOpen()) {
                this.helper.close();
            }
        }
    }

    /**
     * Deletes the rows held for a number.
     */
    public final void deleteEntries(String number) {
        try {
            openDatabase(1);
            // The number is bound as an argument, so it is matched exactly as given.
            this.database.delete("GlobalBlacklistTbl", "phone_number=?", new String[]{number});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (isOpen()) {
                this.helper.close();
            }
        }
    }
}
