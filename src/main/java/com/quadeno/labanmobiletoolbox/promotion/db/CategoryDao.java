/*
 * Stores and reads category rows in a "category" table of a SQLCipher database through static
 * helpers. createTable makes the table if it is missing, insertAll writes a whole list in one
 * transaction with one reused compiled statement, findById turns the first matching row back into
 * a Category, and deleteAll empties the table. The item type is kept in the icon column as its
 * enum name and parsed back with ItemType.parseType.
 */
package com.quadeno.labanmobiletoolbox.promotion.db;

import android.database.Cursor;

import com.quadeno.labanmobiletoolbox.promotion.model.Category;
import com.quadeno.labanmobiletoolbox.promotion.model.ItemType;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

final class CategoryDao {
    private static final String table = "category";
    /**
     * Projection used by findById; values are read by column name, so the order here does not have
     * to match the table.
     */
    private static final String[] columns = new String[]{"categoryId", "name", "parentId", "priority", "icon"};

    public static void createTable(SQLiteDatabase db) {
        // A null or closed database makes this return without creating anything.
        if (db == null || !db.isOpen()) return;
        StringBuilder b = new StringBuilder();
        b.append("CREATE TABLE IF NOT EXISTS ").append(table).append("(");
        b.append("categoryId").append(" INTEGER,");
        b.append("name").append(" TEXT,");
        b.append("parentId").append(" INTEGER,");
        b.append("priority").append(" INTEGER,");
        b.append("icon").append(" TEXT");
        b.append(")");

        db.execSQL(b.toString());
    }

    public static void insertAll(SQLiteDatabase db, List<Category> categories) {
        db.beginTransaction();
        // One compiled statement is reused for every category; each row only rebinds its five
        // values.
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + table + "(categoryId,name,parentId,priority,icon) VALUES (?,?,?,?,?)");
        for (Category category : categories) {
            statement.bindLong(1, category.categoryId);
            statement.bindString(2, category.name);
            statement.bindLong(3, category.parentId);
            statement.bindLong(4, category.priority);
            // The item type is stored by its enum name, which findById reads back through
            // ItemType.parseType.
            statement.bindString(5, category.itemType.name());
            statement.execute();
            // Clears this row's values before the statement is reused for the next category.
            statement.clearBindings();
        }
        // Marking success before endTransaction commits all inserted rows together rather than one
        // by one.
        db.setTransactionSuccessful();
        db.endTransaction();
        statement.close();
    }

    public static Category findById(SQLiteDatabase db, int id) {
        if (db == null || !db.isOpen()) return null;
        Category category = null;
        // The table has no key, so equal ids can exist; only the first returned row is read.
        Cursor cursor = db.query(table, columns, "categoryId=" + id, null, null, null, null);


        if (cursor != null) {
            try {
                // An empty result leaves category null, and the method returns null.
                if (cursor.moveToFirst()) {
                    category = new Category();
                    category.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
                    category.name = cursor.getString(cursor.getColumnIndex("name"));
                    category.parentId = cursor.getInt(cursor.getColumnIndex("parentId"));
                    category.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                    category.itemType = ItemType.parseType(cursor.getString(cursor.getColumnIndex("icon")));
                }
            } finally {
                cursor.close();
            }
        }

        return category;
    }

    public static void deleteAll(SQLiteDatabase db) {
        // Removes every row but keeps the table.
        db.delete(table, null, null);
    }
}
