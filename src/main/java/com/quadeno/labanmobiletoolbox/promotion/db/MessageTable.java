/*
 * Defines the "message" table, which holds an SMS address, body, date and type.
 * DatabaseHelper.onCreate creates it.
 */
package com.quadeno.labanmobiletoolbox.promotion.db;

import net.sqlcipher.database.SQLiteDatabase;

final class MessageTable {
    private static final String[] COLUMNS = new String[]{"address", "body", "date", "type"};

    public static void createTable(SQLiteDatabase db) {
        String query = "CREATE TABLE IF NOT EXISTS " + "message" + "("
                + "address" + " TEXT, "
                + "body" + " TEXT, "
                + "date" + " INTEGER, "
                + "type" + " INTEGER" + ")";
        db.execSQL(query);
    }
}
