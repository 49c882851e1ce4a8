/*
 * Keeps regex strings in the single-column regex table of regex.db, which RegexDatabaseOpenHelper
 * defines. Each method opens the database through the inherited openDatabase and closes the helper
 * in a finally block. Exceptions are logged, so callers get -1, 0 or an empty list instead.
 */
package com.quadeno.callsmsblocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class RegexDataHandler extends SqliteDaoBase {
    private static final String TAG = "RegexDataHandler";

    private static final String TABLE_NAME    = "regex";

    private static final String REGEX_COLUMN  = "regex";

    public RegexDataHandler(Context context) {
        super(context, new RegexDatabaseOpenHelper(context));
    }

    /**
     * Returns the new row id, or -1 for an empty or null regex or when insertion throws; no lookup
     * is made first, so the same string can be stored more than once.
     */
    public final long insertRegex(String regex) {
        long id = -1L;
        if(!TextUtils.isEmpty(regex)) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(REGEX_COLUMN, regex);
                openDatabase(1);
                id = database.insert(TABLE_NAME, null, contentValues);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                if (isOpen()) {
                    helper.close();
                }
            }
        }
        return id;
    }

    /**
     * whereClause is used with no bound arguments, so any values must be written into it; a null
     * clause deletes every row.
     */
    public final int deleteRegex(String whereClause) {
        int deletedRowsCount = 0;
        try {
            openDatabase(1);
            deletedRowsCount = database.delete(TABLE_NAME, whereClause, null);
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
     * Reads the regex column of each row, so the SelectQuery must select it; on an exception the
     * rows already collected are returned.
     */
    public final List queryRegexes(SelectQuery selectQuery) {
        Cursor cursor = null;
        ArrayList<String> regexes = new ArrayList();
        try {
            openDatabase(0);
            cursor = selectQuery.query(database);
            if (cursor != null) {
                int regexIndex = cursor.getColumnIndex(REGEX_COLUMN);
                while (cursor.moveToNext()) {
                    regexes.add(cursor.getString(regexIndex));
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
        return regexes;
    }
}
