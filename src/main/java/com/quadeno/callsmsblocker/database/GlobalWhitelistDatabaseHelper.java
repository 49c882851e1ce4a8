/*
 * Defines the schema of "server_whitelist.db" at version 1 for the DatabaseBackup base: one
 * GlobalWhitelistTable with an autoincrement _id and a non-null number text column.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadeno.callsmsblocker.database.backup.DatabaseBackup;

public final class GlobalWhitelistDatabaseHelper extends DatabaseBackup {
    public GlobalWhitelistDatabaseHelper(Context context) {
        super(context, "server_whitelist.db", 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.d("GlobalWhitelistDatabaseHelper", "Inner onCreate called");
        // IF NOT EXISTS lets this statement run against a file that already holds the table.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS GlobalWhitelistTable(_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT NOT NULL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("GlobalWhitelistDatabaseHelper", "Inner onCreate called");
        Log.w("GlobalWhitelistDatabaseHelper",
                "Ugrading database from version " + oldVersion + " to version " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS GlobalWhitelistTable");
        onCreate(db);
    }

    @Override
    public final String getDatabaseName() {
        return "server_whitelist.db";
    }
}
