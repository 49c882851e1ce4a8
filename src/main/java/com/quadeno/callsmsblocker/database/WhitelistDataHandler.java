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

/**
 * User whitelist in whitelist.db. Numbers are stored normalized and rows are returned as
 * BlockedNumber.
 */
public final class WhitelistDataHandler extends SqliteDaoBase {
    private static final String TAG = "WhitelistDataHandler";
    private static final String TABELNAME = "WhitelistTable";

    public WhitelistDataHandler(Context paramContext) {
        super(paramContext, new WhitelistDatabaseHelper(paramContext));
    }

    /**
     * Returns the new row id, -2 if the normalized number already exists, or -1 for empty input or
     * a failed insert.
     */
    public final long insertEntry(BlockedNumber blockedNumber) {
        long l = -1L;
        String str = blockedNumber.address;
        str = NumberNormalizer.normalize(str);

        if (!TextUtils.isEmpty(str)) {
            try {
                openDatabase(1);
                boolean bool = false;
                SelectQuery selectQuery;
                Cursor cursor = null;
                // A failed lookup is treated as "not found", so the number is still inserted.
                try {
                    // Looks up the normalized form, the same value inserted below, so the -2 check
                    // matches stored rows.
                    selectQuery = new QueryBuilder().columns(new String[]{"number"}).table(TABELNAME).selection("number" + "=?").selectionArgs(new String[]{str}).query;
                    cursor = selectQuery.query(database);
                    if (cursor != null && cursor.moveToFirst()) bool = true;
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                } finally {
                    if (cursor != null && !cursor.isClosed()) cursor.close();
                }

                if (bool)
                    l = -2L;
                else {
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("number", str);
                    l = database.insert(TABELNAME, null, localContentValues);
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                // Closed in finally so every path, including a failed insert, releases the
                // database.
                if(isOpen())
                    helper.close();
            }
        }
        return l;
    }

    /**
     * Sets the number of matching rows to the normalized address. Returns -1 for empty input,
     * otherwise rows changed, or 0 on failure. The where clause takes no bound arguments, and null
     * updates every row.
     */
    public final int updateEntry(BlockedNumber blockedNumber, String whereClause) {
        String str = blockedNumber.address;
        str = NumberNormalizer.normalize(str);

        if (TextUtils.isEmpty(str))
            return -1;

        int updatedRowsCount = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("number", str);

            openDatabase(1);
            updatedRowsCount = database.update(
                    TABELNAME, contentValues, whereClause, null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if(isOpen())
                helper.close();
        }
        return updatedRowsCount;
    }

    /**
     * A null where clause clears the whole table. Returns rows removed, or 0 on failure.
     */
    public final int deleteEntries(String whereClause, String[] paramArrayOfString) {
        int deletedRowsCount = 0;
        try {
            openDatabase(1);
            deletedRowsCount = database.delete(
                    TABELNAME, whereClause, paramArrayOfString);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (isOpen())
                helper.close();
        }
        return deletedRowsCount;
    }

    /**
     * Reads by position, so the query must select _id then number, as WhitelistColumns.projection
     * does. Errors return what was read so far.
     */
    public final List queryEntries(SelectQuery paramSelectQuery) {
        List arrayList = new ArrayList();

        Cursor cursor = null;
        try {
            openDatabase(0);
            cursor = paramSelectQuery.query(database);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BlockedNumber localBlockedNumber = new BlockedNumber(
                            cursor.getLong(0), cursor.getString(1));
                    arrayList.add(localBlockedNumber);
                }
            }
        } catch (Exception localException) {
            Log.e(TAG, localException.toString());
        } finally {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
            if (isOpen())
                helper.close();
        }
        return arrayList;
    }

    /**
     * Every whitelist entry, or an empty list when the table is empty or the read fails.
     */
    public final List queryAllEntries() {
        ArrayList entries = new ArrayList();

        // AUTOINCREMENT ids only grow, so descending _id puts the most recently added number
        // first.
        SelectQuery localSelectQuery = new QueryBuilder()
                .columns(WhitelistColumns.projection).table(TABELNAME)
                .orderBy("_id desc").query;

        Cursor cursor = null;
        try {
            openDatabase(0);

            cursor = localSelectQuery.query(database);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BlockedNumber localBlockedNumber = new BlockedNumber(
                            cursor.getLong(0), cursor.getString(1));
                    entries.add(localBlockedNumber);
                }
            }
        } catch (Exception localException) {
            Log.e(TAG, localException.toString());
        } finally {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
            if (isOpen())
                helper.close();
        }
        return entries;
    }
}
