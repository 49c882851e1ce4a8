/*
 * Adds, changes, removes and lists block rules in the BlacklistTable of blacklist.db. Each public
 * method opens the database through SqliteDaoBase.openDatabase, works on the shared database
 * field, and closes the helper in its finally block, so no connection stays open between calls.
 * Rules of type 2 pass through NumberNormalizer before they are stored or compared, so a lookup
 * matches the stored form. Failures are logged and reported through the return value rather than
 * thrown.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.util.NumberNormalizer;

import java.util.ArrayList;
import java.util.List;

public final class BlacklistDataHandler extends SqliteDaoBase {
    public BlacklistDataHandler(Context context) {
        super(context, new BlacklistDatabaseHelper(context));
    }

    /**
     * Inserts the rule; returns the new row id, -2 if the same rule and type already exist, or -1 on failure.
     */
    public final long insertRule(BlockRule blockRule) {
        // Stays -1 when blockRule is null, so a null argument reads as a failure.
        long result = -1;
        if (blockRule != null) {
            String rule = blockRule.rule;
            // Normalizing before the duplicate query makes the check compare the same text that
            // will be stored, and writing it back to the object makes toContentValues carry the
            // normalized form.
            if (blockRule.type == 2) {
                rule = NumberNormalizer.normalize(rule);
                blockRule.rule = rule;
            }
            Cursor cursor = null;
            boolean exists = false;
            try {
                // Any argument other than 0 opens the writable database.
                openDatabase(1);
                try {
                    QueryBuilder queryBuilder = new QueryBuilder();
                    queryBuilder.columns(new String[]{"rule"});
                    queryBuilder.table("BlacklistTable");
                    queryBuilder.selection("rule=? AND type=?");
                    queryBuilder.selectionArgs(rule, String.valueOf(blockRule.type));
                    cursor = queryBuilder.query.query(this.database);
                    if (cursor != null) {
                        exists = cursor.moveToFirst();
                    }
                } catch (Exception e) {
                    Log.e("BlacklistDataHandler", e.toString());
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // Example: inserting rule "123" of type 1 twice returns the new row id the first
                // time and -2 the second time, with no second row added.
                if (exists) {
                    result = -2;
                } else {
                    result = this.database.insert("BlacklistTable", null, blockRule.toContentValues());
                }
            } catch (Exception e) {
                Log.e("BlacklistDataHandler", e.toString());
                result = -1;
            } finally {
                if (isOpen()) {
                    this.helper.close();
                }
            }
        }
        return result;
    }

    /**
     * Writes the rule's values to every row matching whereClause, which is used as written because
     * no arguments are bound; returns the number of changed rows, or 0 on null input or failure.
     */
    public final int updateRule(BlockRule blockRule, String whereClause) {
        int updatedRowsCount = 0;
        if (blockRule != null) {
            String rule = blockRule.rule;
            if (blockRule.type == 2) {
                // Unlike insertRule, no duplicate check runs here, so an update can leave two rows
                // with the same rule and type.
                blockRule.rule = NumberNormalizer.normalize(rule);
            }
            try {
                openDatabase(1);
                updatedRowsCount = this.database.update("BlacklistTable", blockRule.toContentValues(), whereClause, null);
            } catch (Exception e) {
                Log.e("BlacklistDataHandler", e.toString());
            } finally {
                if (isOpen()) {
                    this.helper.close();
                }
            }
        }
        return updatedRowsCount;
    }

    /**
     * Deletes rows matching whereClause with whereArgs bound to its ? marks, and a null clause
     * removes every rule; returns the number removed, or 0 on failure.
     */
    public final int deleteRule(String whereClause, String[] whereArgs) {
        int deletedRowsCount = 0;
        try {
            openDatabase(1);
            deletedRowsCount = this.database.delete("BlacklistTable", whereClause, whereArgs);
        } catch (Exception e) {
            Log.e("BlacklistDataHandler", e.toString());
        } finally {
            if (isOpen()) {
                this.helper.close();
            }
        }
        return deletedRowsCount;
    }

    public final List queryRules(SelectQuery selectQuery) {
        ArrayList rules = new ArrayList();
        Cursor cursor = null;
        try {
            // Type 0 opens the database readable, which is enough for this read-only query.
            openDatabase(0);
            cursor = selectQuery.query(this.database);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are read by position, so selectQuery must project them in
                    // BlacklistColumns.columns order (_id, rule, type, options, tag, rpt_stt); the
                    // table's own column order (rule, tag, type, ...) would put values into the
                    // wrong fields.
                    rules.add(new BlockRule(cursor.getLong(0), cursor.getString(1), cursor.getString(4), cursor.getInt(3), cursor.getInt(2), cursor.getInt(5)));
                }
            }
        } catch (Exception e) {
            // On an error, the rules read before it are still returned.
            Log.e("BlacklistDataHandler", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (isOpen()) {
                this.helper.close();
            }
        }
        return rules;
    }
}
