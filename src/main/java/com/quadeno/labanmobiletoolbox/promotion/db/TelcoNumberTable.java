/*
 * Stores phone numbers per mobile operator in "telCoNumbers", one row per number and network name.
 * insertNumbers adds a batch in one transaction, and the delete methods remove rows by number and
 * network, by network, or all at once. getNumbers returns the distinct numbers of one network or
 * of all networks. addNetworkColumn and updateNetwork form the upgrade from version 4, which adds
 * the network column and assigns existing rows to the current provider.
 */
package com.quadeno.labanmobiletoolbox.promotion.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.quadeno.callsmsblocker.model.MobileOperator;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

final class TelcoNumberTable implements BaseColumns {
    public static void createTable(SQLiteDatabase db) {
        // _ID from BaseColumns is the autoincrement key, and no constraint stops the same number
        // being stored twice.
        String query = "CREATE TABLE IF NOT EXISTS " + "telCoNumbers" + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pn" + " TEXT,"
                + "pnNetwork" + " TEXT" + ")";
        db.execSQL(query);
    }

    public static void addNetworkColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + "telCoNumbers" + " ADD " + "pnNetwork" + " TEXT");
    }

    public static void updateNetwork(SQLiteDatabase db, MobileOperator network) {
        ContentValues values = new ContentValues();
        values.put("pnNetwork", network.name());
        // A null where clause updates every row of the table.
        db.update("telCoNumbers", values, null, null);
    }

    public static void insertNumbers(SQLiteDatabase db, List numbers, MobileOperator network) {
        // The whole batch runs in one transaction, and a single compiled statement is reused with
        // its bindings cleared after each number.
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("INSERT INTO " + "telCoNumbers"
                + "(" + "pn" + "," + "pnNetwork" + ")"
                + " VALUES (?,?)");
        String networkText = network.name();
        // The raw list is cast, so every element must be a String.
        for (String number : (List<String>) numbers) {
            stmt.bindString(1, number);
            stmt.bindString(2, networkText);
            stmt.execute();
            stmt.clearBindings();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        stmt.close();
    }

    public static void deleteNumber(SQLiteDatabase db, String number, MobileOperator network) {
        // A row is deleted only when both the number and the network match.
        db.delete("telCoNumbers", "pn" + " = ? AND " +
                "pnNetwork" + "=?", new String[]{number, network.name()});
    }

    public static void deleteAllNumbers(SQLiteDatabase db) {
        db.delete("telCoNumbers", null, null);
    }

    public static void deleteNumbersByNetwork(SQLiteDatabase db, MobileOperator network) {
        db.delete("telCoNumbers", "pnNetwork" + "=?", new String[]{network.name()});
    }

    public static ArrayList getNumbers(SQLiteDatabase db, MobileOperator network) {
        final Cursor cur;
        // With a null network the distinct query spans all networks, so a number stored for two
        // networks appears once.
        if (network == null) {
            cur = db.query(
                    true, //unique
                    "telCoNumbers",
                    new String[]{"pn"}, //columns
                    null, //selections
                    null, //selection args
                    null, //group by
                    null, //having
                    null, //order by
                    null //limit
            );
        } else {
            cur = db.query(true, "telCoNumbers",
                    new String[]{"pn"},
                    "pnNetwork" + "=?", new String[]{network.name()}, null, null, null, null);
        }
        // Holds the number strings in no defined order, since the query has no ORDER BY. It stays
        // empty when no rows match.
        ArrayList set = new ArrayList();
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    do {
                        set.add(cur.getString(0));
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
            }
        }
        return set;
    }

}
