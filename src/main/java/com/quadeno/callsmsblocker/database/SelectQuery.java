/*
 * Holds the arguments for one SQLiteDatabase.query call. Its fields are package-private so
 * QueryBuilder can set them, while groupBy and having are never set and stay null.
 */
package com.quadeno.callsmsblocker.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SelectQuery {
  String   columns[]       = null;
  private String groupBy       = null;
  private String having        = null;
  String   orderBy         = null;
  String   selection       = null;

  String[] selectionArgs   = null;
  String table           = null;

  /**
   * Passes the fields in the order SQLiteDatabase.query expects; a null columns array selects
   * every column.
   */
  public final Cursor query(SQLiteDatabase db) {
    return db.query(this.table, this.columns, this.selection, this.selectionArgs, this.groupBy, this.having, this.orderBy);
  }
}
