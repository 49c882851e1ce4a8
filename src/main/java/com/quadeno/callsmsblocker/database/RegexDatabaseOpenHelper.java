package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * regex.db at version 1; the table holds only the pattern text.
 */
public final class RegexDatabaseOpenHelper extends SQLiteOpenHelper {
    public RegexDatabaseOpenHelper(Context paramContext) {
        super(paramContext, "regex.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        Log.d("RegexDatabaseOpenHelper", "Inner onCreate called");
        // No IF NOT EXISTS here: this runs only on a fresh file or after onUpgrade has dropped the
        // table.
        paramSQLiteDatabase.execSQL("CREATE TABLE regex(regex TEXT NOT NULL)");
    }

    /**
     * Any version change discards all stored patterns.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        Log.d("RegexDatabaseOpenHelper", "Inner onCreate called");
        Log.w("RegexDatabaseOpenHelper", "Ugrading database from version " + paramInt1 + " to version " + paramInt2 + ", which will destroy all old data");
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS regex");
        onCreate(paramSQLiteDatabase);
    }
}
