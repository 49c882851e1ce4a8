/*
 * Base for the data handlers: it keeps a context, an SQLiteOpenHelper, and the SQLiteDatabase last
 * opened from that helper. Subclasses call openDatabase before they use database and close the
 * helper when they are done. isOpen tells whether the stored handle can still be used.
 */
package com.quadeno.callsmsblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SqliteDaoBase {
    protected Context context;
    protected SQLiteDatabase database;
    /**
     * Package-private, so handlers in this package can close it directly.
     */
    SQLiteOpenHelper helper;
    public SqliteDaoBase(Context context, SQLiteOpenHelper sqliteOpenHelper) {
        this.context = context;
        this.helper = sqliteOpenHelper;
    }
    /**
     * 0 requests a readable database, and every other value, such as 1 or 5, requests a writable
     * one.
     */
    public final void openDatabase(int iOpenType) {
        if (iOpenType == 0) {
            this.database = this.helper.getReadableDatabase();
        } else {
            this.database = this.helper.getWritableDatabase();
        }
    }
    /**
     * Returns false before the first open and after the helper has closed the handle, because
     * database still keeps the old reference.
     */
    public final boolean isOpen() {
        return this.database != null && this.database.isOpen();
    }
}
