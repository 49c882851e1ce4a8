/*
 * Opens archive.db at schema version 1 through the DatabaseBackup base class and, on first
 * creation, builds an archive table that holds an auto-increment id and a thread id for each row.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quadeno.callsmsblocker.database.backup.DatabaseBackup;

public final class ArchiveDatabaseHelper extends DatabaseBackup {
    public ArchiveDatabaseHelper(Context context) {
        super(context, "archive.db", 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The IF NOT EXISTS guard lets a repeated create pass when the table is already there.
        db.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS ").append("archive (_id INTEGER PRIMARY KEY AUTOINCREMENT, threadId INTEGER)").toString());
    }

    /**
     * Nothing runs here, so a higher version number keeps the existing table and its rows
     * unchanged.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final String getDatabaseName() {
        return "archive.db";
    }
}
