/*
 * Opens blocked.db at schema version 1 through DatabaseBackup and creates the blocked_sms table
 * shared by blocked messages and calls. An upgrade drops the table and recreates it empty.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quadeno.callsmsblocker.database.backup.DatabaseBackup;

public final class BlockedSmsDatabaseHelper extends DatabaseBackup {
    public BlockedSmsDatabaseHelper(Context context) {
        super(context, "blocked.db", 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // _body is NOT NULL, so any row, a call row included, must supply a body value; _tag is
        // the only column that may be null.
        db.execSQL(new StringBuilder().append("CREATE TABLE IF NOT EXISTS blocked_sms").append('(').append("_id INTEGER PRIMARY KEY AUTOINCREMENT,").append("_address TEXT NOT NULL,").append("_body TEXT NOT NULL,").append("_date INTEGER NOT NULL,").append("_type INTEGER NOT NULL,").append("_tag TEXT,").append("_read INTEGER NOT NULL,").append("_isMsg INTEGER NOT NULL").append(')').toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS blocked_sms");
        onCreate(db);
    }

    @Override
    public final String getDatabaseName() {
        return "blocked.db";
    }
}
