/*
 * Defines the schema of "whitelist.db" at version 1 for the DatabaseBackup base: a WhitelistTable
 * with an autoincrement _id and a non-null number text column.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadeno.callsmsblocker.database.backup.DatabaseBackup;

public final class WhitelistDatabaseHelper extends DatabaseBackup {
    public WhitelistDatabaseHelper(Context context) {
        super(context, "whitelist.db", 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.d("WhitelistDatabaseHelper", "Inner onCreate called");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS WhitelistTable(_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT NOT NULL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("WhitelistDatabaseHelper", "Inner onCreate called");
        Log.w("WhitelistDatabaseHelper",
                "Ugrading database from version " + oldVersion + " to version " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS WhitelistTable");
        onCreate(db);
    }

    @Override
    public final String getDatabaseName() {
        return "whitelist.db";
    }
}
