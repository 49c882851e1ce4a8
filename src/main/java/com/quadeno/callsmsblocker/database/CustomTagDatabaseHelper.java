/*
 * Opens custom_tag.db at version 1 with a plain SQLiteOpenHelper and creates CustomTagTbl with an
 * auto-increment id and a required tag name; an upgrade drops the table and creates it again, so
 * stored tags are lost.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CustomTagDatabaseHelper extends SQLiteOpenHelper {
    public CustomTagDatabaseHelper(Context context) {
        super(context, "custom_tag.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // There is no IF NOT EXISTS here, so this depends on the table being absent, which
        // onUpgrade ensures by dropping it first.
        db.execSQL("CREATE TABLE CustomTagTbl(_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_name TEXT NOT NULL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS CustomTagTbl");
        onCreate(db);
    }
}
