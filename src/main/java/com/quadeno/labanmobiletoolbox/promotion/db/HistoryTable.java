/*
 * Reads and writes the "history" table. Each row holds a copy of a command's columns, built by
 * CommandDao.toContentValues and read back by CommandDao.fromCursor, plus commandMd5, function
 * JSON, state, time, network and sort index. saveEntry writes a row keyed by its timestamp.
 * updateCommand and syncCommands rewrite the copied command columns of rows that share a command
 * md5 and keep the stored state. listByNetwork and findOldest turn rows back into CommandRecord
 * objects through readEntry. createTable runs on a fresh install, and addColumns and syncCommands
 * run during upgrades.
 */
package com.quadeno.labanmobiletoolbox.promotion.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandFunction;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the "history" table. Each row holds a copy of a command's fields plus the
 * record's function JSON, state and time.
 */
final class HistoryTable {
    /**
     * Projection used by every history query. readEntry looks columns up by name, so their order
     * here does not matter to it.
     */
    private static final String[] COLUMNS = new String[]{
            "historyIndex",
            "commandMd5",
            "time",
            "state",
            "function",
            "name",
            "categoryId",
            "description",
            "smsContent",
            "note",
            "subMd5",
            "updateId",
            "priority",
            "fromDate",
            "toDate",
            "functions",
            "icon",
            "create_order",
            "md5",
            "stt",
            "network"};

    /**
     * Fresh-install schema. It already contains the command columns that addColumns adds to older
     * databases, so a new install needs none of the upgrade steps.
     */
    public static void createTable(SQLiteDatabase db) {
        String query = "CREATE TABLE IF NOT EXISTS " + "history" + "("
                + "historyIndex" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "commandMd5" + " INTEGER,"
                + "time" + " TEXT,"
                + "state" + " INTEGER,"
                + "function" + " TEXT,"
                + "network" + " TEXT,"
                + "name" + " TEXT,"
                + "categoryId" + " INTEGER,"
                + "description" + " TEXT,"
                + "smsContent" + " TEXT,"
                + "note" + " TEXT,"
                + "subMd5" + " TEXT,"
                + "updateId" + " INTEGER,"
                + "priority" + " INTEGER,"
                + "fromDate" + " INTEGER,"
                + "toDate" + " INTEGER,"
                + "functions" + " TEXT,"
                + "icon" + " TEXT,"
                + "create_order" + " INTEGER,"
                + "md5" + " TEXT,"
                + "stt" + " INTEGER"
                + ")";
        db.execSQL(query);
    }

    /**
     * Upgrade step from version 2. It issues one ALTER TABLE ... ADD per column, because SQLite
     * adds only a single column per statement.
     */
    public static void addColumns(SQLiteDatabase db) {
        String[] newColumns = new String[]{"name",
                "categoryId", "description", "smsContent",
                "note", "subMd5", "updateId", "priority",
                "fromDate", "toDate", "functions",
                "icon", "create_order", "md5", "stt"};

        // Types pair with newColumns by index; for example, index 1 yields "categoryId INTEGER".
        // Both arrays hold 15 entries.
        String[] columnTypes = new String[]{" TEXT", " INTEGER", " TEXT", " TEXT", " TEXT",
                " TEXT", " INTEGER", " INTEGER", " INTEGER", " INTEGER", " TEXT", " TEXT",
                " INTEGER", " TEXT", " INTEGER"};

        // With a null or closed database the step is skipped silently, and no column is added.
        if (db != null && db.isOpen() && newColumns.length > 0 && columnTypes.length > 0
                && columnTypes.length >= newColumns.length) {
            for (int i = 0; i < newColumns.length; i++) {
                String columnDefinition = newColumns[i] + (columnTypes[i]);
                db.execSQL("ALTER TABLE " + "history" + " ADD " + columnDefinition);
            }
        }
    }

    /**
     * Upgrade step from version 3. It reads every row (a null network applies no filter) and looks
     * up the current command by md5 and network. It then rewrites the copied columns of all rows
     * with that md5. Rows whose command lookup returns null keep their old copy.
     */
    public static void syncCommands(SQLiteDatabase db) {
        final List<CommandRecord> history = listByNetwork(db, null);
        if (history != null && !history.isEmpty()) {
            //copy the current command data into the matching history rows
            for (CommandRecord record : history) {
                Command historyCommand = record.command;
                if (historyCommand != null) {
                    MobileOperator network = historyCommand.getTelco();
                    String md5 = historyCommand.getMd5();
                    Command originalCommand = CommandDao.findByMd5(db, md5, network);
                    if (originalCommand != null) {
                        updateCommand(db, originalCommand, network);
                    }
                }
            }
        }
    }

    /**
     * Save the command and its state to history table
     *
     * @param db db instance
     * @param r  - the CommandRecord object include command, state, time
     */
    public static void saveEntry(SQLiteDatabase db, CommandRecord r, MobileOperator network) {
        // Returns without writing for a null or closed database or a null record.
        if (db == null || !db.isOpen() || r == null) return;
        // The command's columns form the base of the row, and the record's own fields are put on
        // top of them below.
        ContentValues commandValues = (r.command == null) ? null : CommandDao.toContentValues(r.command, network);
        ContentValues cv = commandValues;
        if (cv == null) {
            cv = new ContentValues();
        }
        cv.put("commandMd5", r.command.getMd5());
        cv.put("function", r.function.toJson().toString());
        cv.put("state", r.state);
        cv.put("time", r.timestamp);
        cv.put("network", network.name());
        cv.put("stt", r.command.getSortIndex());

        // The timestamp serves as the row's key. A row with the same time is overwritten, and a
        // new row is inserted only when the update touched no rows. For example, saving a record
        // with timestamp 1000 twice leaves one row.
        int id = db.update("history", cv, "time" + "=" + r.timestamp, null);
        if (id <= 0) {
            db.insert("history", null, commandValues);
        }
    }

    /**
     * Rewrites the copied command columns of every history row whose commandMd5 equals the
     * command's md5, and leaves rows of other commands untouched.
     */
    public static void updateCommand(SQLiteDatabase db, Command command, MobileOperator network) {
        if (db == null || !db.isOpen() || command == null) return;
        ContentValues cv = CommandDao.toContentValues(command, network);
        cv.put("stt", command.getSortIndex());
        // Here "state" holds the record's reply result, which the command must not overwrite.
        cv.remove("state");
        db.update("history", cv, "commandMd5" + "=?", new String[]{command.getMd5()});
    }

    /**
     * Delete the history rows of a command.
     *
     * @param db                    db instance
     * @param commandMd5            - md5 of the command whose rows are deleted.
     */
    public static void deleteByMd5(SQLiteDatabase db, String commandMd5) {
        // A null or closed database or a null or empty md5 returns without deleting anything.
        if (db == null || !db.isOpen() || TextUtils.isEmpty(commandMd5)) return;
        db.delete("history", "commandMd5" + "=?", new String[]{commandMd5});
    }

    /**
     * Get latest used commands.
     *
     * @param db      db instance
     * @param network network to filter by, or null for all networks
     * @return the latest used command list
     */
    public static ArrayList listByNetwork(SQLiteDatabase db, MobileOperator network) {
        // Rows come back newest first by time, and a null network returns the rows of every
        // network. The result is empty when nothing matches or the cursor is null.
        final Cursor cur;
        if (network != null) {
            cur = db.query("history", COLUMNS, "network" + " = ?", new String[]{network.name()}, null, null, "time" + " DESC");
        } else {
            cur = db.query("history", COLUMNS, null, null, null, null, "time" + " DESC");
        }
        ArrayList commandRecords = new ArrayList();
        if (cur != null) {
            CommandRecord cr;
            if (cur.moveToFirst()) {
                do {
                    cr = readEntry(cur);
                    commandRecords.add(cr);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return commandRecords;
    }

    /**
     * Returns null when the network has no rows. The network must be non-null, because its name is
     * read for the query. The copied command of the oldest row is replaced by whatever
     * CommandDao.findByMd5 returns for that md5 and network.
     */
    public static CommandRecord findOldest(SQLiteDatabase db, MobileOperator network) {
        CommandRecord record = null;
        // The oldest row of the network, whose command is then looked up in the same network.
        Cursor cur = db.query("history", COLUMNS, "network" + " = ?", new String[]{network.name()}, null, null, "time" + " ASC");
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    record = HistoryTable.readEntry(cur);
                    record.command = CommandDao.findByMd5(db, record.command.getMd5(), network);
                }
            } finally {
                cur.close();
            }
        }
        return record;
    }

    /**
     * Builds a record from the cursor's current row without moving or closing the cursor, which
     * stays owned by the caller.
     */
    private static CommandRecord readEntry(Cursor cur) {
        int colIndex = cur.getColumnIndex("historyIndex");
        int colFunction = cur.getColumnIndex("function");
        int colStt = cur.getColumnIndex("stt");
        int colTime = cur.getColumnIndex("time");
        CommandRecord cr = new CommandRecord();
        cr.index = cur.getInt(colIndex);
        Command command = CommandDao.fromCursor(cur);
        // The sort index is taken from the history row's own stt column.
        command.setSortIndex(cur.getInt(colStt));

        //fall back to the commandMd5 column when the command has no md5
        if (command.getMd5() == null) {
            int md5Index = cur.getColumnIndex("commandMd5");
            String md5 = cur.getString(md5Index);
            if (md5 != null) {
                command.setMd5(md5);
            } else {
                // When both the command md5 and the commandMd5 column are null, the md5 becomes
                // "", so records from here never carry a null md5.
                command.setMd5("");
            }
        }
        cr.command = command;

        // A malformed function column does not abort the row, and state and timestamp are still
        // read below.
        try {
            String functionJson = cur.getString(colFunction);
            cr.function = new CommandFunction(new JSONObject(functionJson));
        } catch (JSONException e) {
            //leave the function unset
        }

        // The "state" column holds the record's state.
        cr.state = cur.getInt(cur.getColumnIndex("state"));
        cr.timestamp = cur.getLong(colTime);
        return cr;
    }
}
