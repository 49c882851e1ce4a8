/*
 * Opens "regex.db" at version 1 through SQLiteOpenHelper, with one regex table holding a single
 * non-null text column and no id. An upgrade drops that table and recreates it, discarding stored
 * patterns.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class RegexDatabaseOpenHelper extends SQLiteOpenHelper {
    public RegexDatabaseOpenHelper(Context context) {
        super(context, "regex.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.d("RegexDatabaseOpenHelper", "Inner onCreate called");
        // Without IF NOT EXISTS this relies on SQLiteOpenHelper calling onCreate only for a new
        // file, and on onUpgrade dropping the table first.
        db.execSQL("CREATE TABLE regex(regex TEXT NOT NULL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("RegexDatabaseOpenHelper", "Inner onCreate called");
        Log.w("RegexDatabaseOpenHelper", "Ugrading database from version " + oldVersion + " to version " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS regex");
        onCreate(db);
    }
}
