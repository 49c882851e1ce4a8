/*
 * Opens blacklist.db at schema version 1 through DatabaseBackup and creates BlacklistTable, where
 * every rule row must carry text for rule and tag and integers for type, options and rpt_stt. An
 * upgrade drops the table and rebuilds it empty.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadeno.callsmsblocker.database.backup.DatabaseBackup;

public final class BlacklistDatabaseHelper extends DatabaseBackup {
    public BlacklistDatabaseHelper(Context context) {
        super(context, "blacklist.db", 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.d("BlacklistDatabaseOpenHelper", "Inner onCreate called");
        // Every column is NOT NULL, so an insert whose values leave out any of these fields fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS BlacklistTable(_id INTEGER PRIMARY KEY AUTOINCREMENT,rule TEXT NOT NULL,tag TEXT NOT NULL,type INTEGER NOT NULL,options INTEGER NOT NULL,rpt_stt INTEGER NOT NULL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("BlacklistDatabaseOpenHelper", "Inner onCreate called");
        Log.w("BlacklistDatabaseOpenHelper", "Ugrading database from version " + oldVersion + " to " + "version " + newVersion + ", which will destroy all old data");
        // The table is dropped first because onCreate's IF NOT EXISTS would otherwise keep the old
        // table in place.
        db.execSQL("DROP TABLE IF EXISTS BlacklistTable");
        onCreate(db);
    }

    @Override
    public final String getDatabaseName() {
        return "blacklist.db";
    }
}
