/*
 * Keeps normalized phone numbers in the GlobalWhitelistTable of the database that
 * GlobalWhitelistDatabaseHelper defines, and the constructor hands that helper to the base class.
 * Each method opens the database through the inherited openDatabase, runs one operation on the
 * inherited database field, and closes the helper in a finally block, so no connection stays open
 * between calls. addNumber normalizes the number and looks for an existing row before inserting,
 * while deleteNumbers and queryNumbers work from clauses or a SelectQuery built by the caller.
 * Exceptions are logged instead of thrown, so callers only see sentinel counts, ids or lists.
 */
package com.quadeno.callsmsblocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.callsmsblocker.util.NumberNormalizer;

import java.util.ArrayList;
import java.util.List;

public final class GlobalWhitelistDataHandler extends SqliteDaoBase {
    private static final String TAG = "GlobalWhiteListDataHandler";
    private static final String TABLE_NAME = "GlobalWhitelistTable";
    private static final String NUMBER_COLUMN_NAME = "number";

    public GlobalWhitelistDataHandler(Context context) {
        super(context, new GlobalWhitelistDatabaseHelper(context));
    }

    /**
     * Returns the new row id, -2 when the normalized number is already stored, or -1 when
     * normalization gives an empty or null result or the outer block throws. For example, if the
     * input normalizes to a value already in the table, the lookup finds a row and -2 comes back
     * without any write.
     */
    public final long addNumber(String phoneNumber) {
        long result = -1L;
        String number = NumberNormalizer.normalize(phoneNumber);
        // For an empty or null normalized number the database is never opened and -1 is returned.
        if(!TextUtils.isEmpty(number)) {
            try {
                openDatabase(1);
                SelectQuery selectQuery;
                Cursor cursor = null;
                boolean exists = false;
                // A failed lookup is treated as "not found", so the number is still inserted.
                try {
                    selectQuery = new QueryBuilder()
                            .columns(new String[]{NUMBER_COLUMN_NAME})
                            .table(TABLE_NAME)
                            .selection(NUMBER_COLUMN_NAME + "=?")
                            .selectionArgs(new String[]{number})
                            .query;
                    cursor = selectQuery.query(database);
                    if (cursor != null) {
                        // moveToFirst is true only when at least one row matched the normalized
                        // number.
                        exists = cursor.moveToFirst();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                } finally {
                    // The lookup cursor is closed here, before the insert, while the database
                    // itself stays open for that insert.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                if (exists) {
                    result = -2L;
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(NUMBER_COLUMN_NAME, number);
                    // SQLiteDatabase.insert returns -1 when the row cannot be written, so -1 can
                    // also come from this line.
                    result = database.insert(TABLE_NAME, null, contentValues);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                if (isOpen()) {
                    helper.close();
                }
            }
        }
        return result;
    }

    /**
     * whereClause and whereArgs go unchanged to SQLiteDatabase.delete, so a null whereClause
     * removes every row; returns the deleted count, or 0 if anything throws.
     */
    public final int deleteNumbers(String whereClause, String[] whereArgs) {
        int deletedRowsCount = 0;
        try {
            openDatabase(1);
            deletedRowsCount = database.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (isOpen()) {
                helper.close();
            }
        }
        return deletedRowsCount;
    }

    /**
     * Collects the "number" column of each row, so the SelectQuery must select that column; on an
     * exception the rows already read are still returned.
     */
    public final List queryNumbers(SelectQuery selectQuery) {
        ArrayList numbers = new ArrayList();
        Cursor cursor = null;
        try {
            openDatabase(0);
            cursor = selectQuery.query(database);
            if (cursor != null) {
                // The column index is looked up once and reused for every row.
                int numberIndex = cursor.getColumnIndex(NUMBER_COLUMN_NAME);
                while (cursor.moveToNext()) {
                    numbers.add(cursor.getString(numberIndex));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (isOpen()) {
                helper.close();
            }
        }
        return numbers;
    }
}
