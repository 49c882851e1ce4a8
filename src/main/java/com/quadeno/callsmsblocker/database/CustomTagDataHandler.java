/*
 * Keeps a short history of custom tag names in CustomTagTbl of custom_tag.db. insertTag skips
 * names already stored, adds new ones, and trims the table to the three newest rows once it
 * reaches six; getRecentTags reads the three newest rows by descending id. The private hasTag uses
 * the database field as it already stands, so it must run between an open and a close, as it does
 * inside insertTag. Errors are printed or swallowed and show up as a -1 id or a shorter list.
 */
package com.quadeno.callsmsblocker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadeno.callsmsblocker.model.NumberKey;

import java.util.ArrayList;
import java.util.List;

public final class CustomTagDataHandler extends SqliteDaoBase {
    public CustomTagDataHandler(Context context) {
        super(context, new CustomTagDatabaseHelper(context));
    }

    /**
     * Returns true if any row has exactly tagName; the database must already be open when this is
     * called.
     */
    private boolean hasTag(String tagName) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.columns(new String[]{"tag_name"});
        queryBuilder.table("CustomTagTbl");
        queryBuilder.selection("tag_name = ?");
        queryBuilder.selectionArgs(new String[]{tagName});
        SelectQuery selectQuery = queryBuilder.query;
        Cursor cursor = null;
        try {
            cursor = selectQuery.query(this.database);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            return true;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Stores numberKey.number as a tag name; returns the new id, or -1 for null input, a name
     * already stored, or a failure.
     */
    public final long insertTag(NumberKey numberKey) {
        Cursor cursor;
        long id = -1;
        if (numberKey != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("tag_name", numberKey.number);
            cursor = null;
            try {
                openDatabase(1);
                if (!hasTag(numberKey.number)) {
                    id = this.database.insert("CustomTagTbl", null, contentValues);
                    // Pruning runs only after a successful insert.
                    if (id > 0) {
                        // Close the helper here only if the database had to be reopened for pruning
                        boolean reopened = true;
                        try {
                            // The database opened above is normally still open, so reopened
                            // becomes false and the outer finally closes the helper instead.
                            if (!isOpen()) {
                                openDatabase(1);
                            } else {
                                reopened = false;
                            }
                            cursor = this.database.query("CustomTagTbl", null, null, null, null, null, null);
                            // Example: with five rows, inserting a sixth brings the count to 6, so
                            // every id below the three highest is deleted and three rows remain;
                            // after any insert the table holds fewer than six rows.
                            if (cursor.getCount() >= 6) {
                                // Keep only the three most recent tags
                                this.database.execSQL("DELETE FROM CustomTagTbl WHERE _id NOT IN (\tSELECT _id FROM CustomTagTbl ORDER BY _id DESC LIMIT 3)");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                            if (isOpen() && reopened) {
                                this.helper.close();
                            }
                        }
                    }
                } else {
                    id = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                id = -1;
            } finally {
                if (isOpen()) {
                    this.helper.close();
                }
            }
        }
        return id;
    }

    /**
     * Reads id and name by column name, so the projection order does not matter, but both columns
     * must be present.
     */
    private List queryTags(SelectQuery selectQuery) {
        ArrayList tags = new ArrayList();
        Cursor cursor = null;
        try {
            openDatabase(0);
            cursor = selectQuery.query(this.database);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int nameIndex = cursor.getColumnIndex("tag_name");
                do {
                    tags.add(new NumberKey(cursor.getLong(idIndex), cursor.getString(nameIndex)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any error returns the tags read so far, and the finally block still closes the
            // cursor and the helper.
            return tags;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (isOpen()) {
                this.helper.close();
            }
        }
        return tags;
    }

    public final List getRecentTags() {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.columns(CustomTagColumns.columns);
        queryBuilder.table("CustomTagTbl");
        // LIMIT is appended to the ORDER BY text, so the query returns at most the three newest
        // tags.
        queryBuilder.orderBy("_id DESC LIMIT 3");
        return queryTags(queryBuilder.query);
    }
}
