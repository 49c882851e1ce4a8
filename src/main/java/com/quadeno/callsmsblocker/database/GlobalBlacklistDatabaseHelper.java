/*
 * Opens server_blacklist.db at version 1 with a plain SQLiteOpenHelper and creates
 * GlobalBlacklistTbl, where only phone_number is required. An upgrade drops the table and
 * recreates it empty.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GlobalBlacklistDatabaseHelper extends SQLiteOpenHelper {
    public GlobalBlacklistDatabaseHelper(Context context) {
        super(context, "server_blacklist.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // caller_id and reported_count may be null, so an entry without a name or a count can
        // still be stored.
        db.execSQL("CREATE TABLE GlobalBlacklistTbl(_id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT NOT NULL, caller_id TEXT, reported_count INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS GlobalBlacklistTbl");
        onCreate(db);
    }
}
