package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadeno.callsmsblocker.database.backup.DatabaseBackup;

public final class WhitelistDatabaseHelper extends DatabaseBackup {
    public WhitelistDatabaseHelper(Context paramContext) {
        super(paramContext, "whitelist.db", 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        Log.d("WhitelistDatabaseHelper", "Inner onCreate called");
        // number is not unique in the schema; insertEntry's lookup is what prevents duplicates.
        paramSQLiteDatabase.execSQL(
                "CREATE TABLE IF NOT EXISTS WhitelistTable(_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT NOT NULL)");
    }

    /**
     * Any version change drops the table, losing every whitelisted number.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        Log.d("WhitelistDatabaseHelper", "Inner onCreate called");
        Log.w("WhitelistDatabaseHelper",
                "Ugrading database from version " + paramInt1 + " to version " + paramInt2 + ", which will destroy all old data");
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS WhitelistTable");
        onCreate(paramSQLiteDatabase);
    }

    /**
     * Must match the name given to the constructor.
     */
    @Override
    public final String getDatabaseName() {
        return "whitelist.db";
    }
}
