/*
 * Stores whitelisted phone numbers as normalized strings in the WhitelistTable of whitelist.db and
 * returns rows as BlockedNumber objects built from _id and number. Each method opens the database
 * through openDatabase, runs one operation on the inherited database field, and closes the helper
 * in a finally block so nothing stays open between calls. Insert and update normalize the
 * BlockedNumber address first and refuse an empty result. Exceptions are logged rather than
 * thrown, so callers only see -1, -2, 0 or an empty list.
 */
package com.quadeno.callsmsblocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.callsmsblocker.BlockedNumber;
import com.quadeno.callsmsblocker.util.NumberNormalizer;

import java.util.ArrayList;
import java.util.List;

public final class WhitelistDataHandler extends SqliteDaoBase {
    private static final String TAG = "WhitelistDataHandler";
    private static final String TABLE_NAME = "WhitelistTable";

    public WhitelistDataHandler(Context context) {
        super(context, new WhitelistDatabaseHelper(context));
    }

    /**
     * Returns the new row id, -2 when the normalized address is already stored, or -1 for an empty
     * normalized address or a failure outside the lookup.
     */
    public final long insertEntry(BlockedNumber blockedNumber) {
        long result = -1L;
        String number = NumberNormalizer.normalize(blockedNumber.address);

        if (!TextUtils.isEmpty(number)) {
            try {
                openDatabase(1);
                boolean exists = false;
                SelectQuery selectQuery;
                Cursor cursor = null;
                // A failed lookup is treated as "not found", so the number is still inserted.
                try {
                    selectQuery = new QueryBuilder().columns(new String[]{"number"}).table(TABLE_NAME).selection("number" + "=?").selectionArgs(new String[]{number}).query;
                    cursor = selectQuery.query(database);
                    // A non-null cursor with a first row means the number is already whitelisted.
                    if (cursor != null && cursor.moveToFirst()) exists = true;
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                } finally {
                    if (cursor != null && !cursor.isClosed()) cursor.close();
                }

                if (exists)
                    result = -2L;
                else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("number", number);
                    result = database.insert(TABLE_NAME, null, contentValues);
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                if(isOpen())
                    helper.close();
            }
        }
        return result;
    }

    /**
     * Writes the normalized address into the number column of every row matched by whereClause,
     * with no bound arguments, so a null clause rewrites all rows. Returns -1 for an empty
     * normalized address, otherwise the updated count, or 0 after an exception.
     */
    public final int updateEntry(BlockedNumber blockedNumber, String whereClause) {
        String number = NumberNormalizer.normalize(blockedNumber.address);

        if (TextUtils.isEmpty(number))
            return -1;

        int updatedRowsCount = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("number", number);

            openDatabase(1);
            updatedRowsCount = database.update(
                    TABLE_NAME, contentValues, whereClause, null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if(isOpen())
                helper.close();
        }
        return updatedRowsCount;
    }

    /**
     * Arguments go unchanged to SQLiteDatabase.delete; returns the deleted count, or 0 if anything
     * throws.
     */
    public final int deleteEntries(String whereClause, String[] whereArgs) {
        int deletedRowsCount = 0;
        try {
            openDatabase(1);
            deletedRowsCount = database.delete(
                    TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (isOpen())
                helper.close();
        }
        return deletedRowsCount;
    }

    /**
     * Reads columns by position, 0 as the id and 1 as the number, so the SelectQuery must list
     * them in that order, as WhitelistColumns.projection does.
     */
    public final List queryEntries(SelectQuery selectQuery) {
        List entries = new ArrayList();

        Cursor cursor = null;
        try {
            openDatabase(0);
            cursor = selectQuery.query(database);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    entries.add(new BlockedNumber(
                            cursor.getLong(0), cursor.getString(1)));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
            if (isOpen())
                helper.close();
        }
        return entries;
    }

    /**
     * Returns all rows newest first: _id autoincrements and the order is "_id desc", so rows with
     * ids 1, 2 and 3 come back as 3, 2, 1.
     */
    public final List queryAllEntries() {
        ArrayList entries = new ArrayList();

        // The projection puts _id at index 0 and number at index 1, matching the getLong(0) and
        // getString(1) reads below.
        SelectQuery selectQuery = new QueryBuilder()
                .columns(WhitelistColumns.projection).table(TABLE_NAME)
                .orderBy("_id desc").query;

        Cursor cursor = null;
        try {
            openDatabase(0);

            cursor = selectQuery.query(database);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    entries.add(new BlockedNumber(
                            cursor.getLong(0), cursor.getString(1)));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
            if (isOpen())
                helper.close();
        }
        return entries;
    }
}
