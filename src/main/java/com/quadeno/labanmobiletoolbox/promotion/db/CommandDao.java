/*
 * Persists promotion commands per mobile network in a "command" table and a "favourite" table that
 * share one schema built by createTable. Single writes go through toContentValues, and bulk writes
 * go through insertInto's transactional compiled statement; both store the item type and network
 * by enum name and the functions and sub-MD5 list as JSON text. Most reads select rows by date
 * window, network, MD5 or seen flag and rebuild each row with fromCursor, often through
 * readCommands. A command counts as current when fromDate is at or before now and toDate is after
 * now or below 1, which marks it open-ended. The seen flag lets callers fetch current commands not
 * yet shown and mark them afterwards.
 */
package com.quadeno.labanmobiletoolbox.promotion.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandFunction;
import com.quadeno.labanmobiletoolbox.promotion.model.ItemType;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONArray;
import org.json.JSONException;

final class CommandDao {
    /**
     * The seen column is not in this projection, so a Command built by fromCursor never carries
     * its seen state; fromCursor looks values up by name, so this order is free.
     */
    private static final String[] columns = new String[]{
            // Cmd
            "_id", "name", "categoryId", "description", "note",

            // Md5
            "md5", "subMd5",

            // Update
            "updateId", "priority", "state", "fromDate", "toDate",

            // Others
            "functions",
            "smsContent", "icon", "create_order", "network"
    };

    public static void createTables(SQLiteDatabase db) {
        createTable(db, "command");
    }

    /**
     * Both the command and the favourite tables are created here, so they always share these
     * columns.
     */
    private static void createTable(SQLiteDatabase db, String table) {
        StringBuilder b = new StringBuilder();

        b.append("CREATE TABLE IF NOT EXISTS ").append(table);
        b.append("(");
        b.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        b.append("name").append(" TEXT,");
        b.append("categoryId").append(" INTEGER,");
        b.append("description").append(" TEXT,");
        b.append("smsContent").append(" TEXT,");
        b.append("md5").append(" TEXT,");
        b.append("subMd5").append(" TEXT,");
        b.append("note").append(" TEXT,");
        b.append("updateId").append(" INTEGER,");
        b.append("priority").append(" INTEGER,");
        b.append("state").append(" INTEGER,");
        b.append("fromDate").append(" INTEGER,");
        b.append("toDate").append(" INTEGER,");
        b.append("functions").append(" TEXT,");
        b.append("icon").append(" TEXT,");
        b.append("network").append(" TEXT,");
        b.append("create_order").append(" INTEGER,");
        // New rows start with seen 0, which getUnseenCommands and markCurrentSeen select on.
        b.append("seen").append(" INTEGER DEFAULT 0");
        b.append(")");

        db.execSQL(b.toString());
    }

    /**
     * SQLite rejects adding a column that already exists, so this and addSeenColumn are only for a
     * table created without that column.
     */
    public static void addCreateOrderColumn(SQLiteDatabase db) {
        addCreateOrderColumn(db, "command");
    }

    public static void addSeenColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + "command" + " ADD seen INTEGER DEFAULT 0");
    }

    private static void addCreateOrderColumn(SQLiteDatabase db, String table) {
        db.execSQL("ALTER TABLE " + table + " ADD create_order INTEGER");
    }

    public static void markActiveAsSeen(SQLiteDatabase db) {
        // The list already has the 14-day limit for open-ended commands applied, so older
        // open-ended rows stay unseen.
        List<Command> activeCommands = getActiveCommands(db);

        ContentValues cv = new ContentValues(1);
        cv.put("seen", 1);
        for (Command command : activeCommands) {
            // The update matches by MD5 alone, so rows with that MD5 under every network are
            // marked, one statement per command.
            db.update("command", cv, "md5=?", new String[]{command.getMd5()});
        }
    }
    //--------------------------------------- Commands --------------------------------------------

    /**
     * Insert or update a command into database
     *
     * @return {@code true} if operation is inserted, {@code false} if operation updated
     */
    public static boolean saveCommand(SQLiteDatabase db, Command command, MobileOperator network) {
        boolean inserted = false;

        if (db != null && db.isOpen() && command != null) {
            // An empty or null MD5 makes findByMd5 return a blank Command rather than null, so the
            // update branch runs and nothing is inserted.
            Command stored = findByMd5(db, command.getMd5(), network);
            if (stored != null) {
                // Update command
                if (stored.getUpdateId() <= command.getUpdateId()) {
                    // network is dereferenced here and in toContentValues, so it must not be null
                    // even though findByMd5 accepts null.
                    db.update("command", toContentValues(command, network), "md5 = ? AND network = ?", new String[]{command.getMd5(), network.name()});
                }
                // The row id is copied even when the update was skipped, so the caller's command
                // always points at the stored row.
                command.setRowId(stored.getRowId());
            } else {
                // Insert command
                command.setRowId(db.insert("command", null, toContentValues(command, network)));
                inserted = true;
            }
        }

        return inserted;
    }

    public static void insertCommands(SQLiteDatabase db, Set<Command> commands, MobileOperator network) {
        insertInto(db, commands, "command", network);
    }

    private static void insertInto(SQLiteDatabase db, Set<Command> commands, String table, MobileOperator network) {
        db.beginTransaction();
        // Parameter indexes 1 to 16 below follow this column list; categoryId receives the
        // command's parentId, and seen takes its default of 0.
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + table + "(name,categoryId,description,note,md5,subMd5,updateId,priority,state,fromDate,toDate,functions,smsContent,icon,network,create_order) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        try {
            // No MD5 lookup is made here, unlike in saveCommand, so a command already stored is
            // inserted again as a new row.
            for (Command command : commands) {
                // A text the command lacks stays unbound, so it is stored as NULL, as
                // toContentValues stores it.
                if (command.name != null) statement.bindString(1, command.name);
                statement.bindLong(2, command.parentId);
                if (command.getDescription() != null) statement.bindString(3, command.getDescription());
                if (command.getNote() != null) statement.bindString(4, command.getNote());
                if (command.getMd5() != null) statement.bindString(5, command.getMd5());
                // The sub-MD5 and functions JSON texts are bound without a null check, so these
                // getters are relied on to return text.
                statement.bindString(6, command.getSmsMd5SubContentJson());
                statement.bindLong(7, command.getUpdateId());
                statement.bindLong(8, command.priority);
                statement.bindLong(9, command.getState());
                statement.bindLong(10, command.getFromDate());
                statement.bindLong(11, command.getToDate());
                statement.bindString(12, command.getFunctionsJson());
                if (command.getSmsContent() != null) statement.bindString(13, command.getSmsContent());
                statement.bindString(14, command.itemType.name());
                statement.bindString(15, network.name());
                statement.bindLong(16, command.getCreateOrder());
                statement.execute();
                // Clearing is required because the optional texts above skip binding when null;
                // without it the previous command's value would stay bound and be written again.
                statement.clearBindings();
            }
            // If any row throws, endTransaction runs without success and every row of the set is
            // rolled back; the finally block closes the statement in both cases.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }


    public static List<Integer> getActiveCategoryIds(SQLiteDatabase db, MobileOperator network) {
        String currentDate = String.valueOf(System.currentTimeMillis());
        // The dates arrive as text, but the INTEGER columns make SQLite compare them as numbers;
        // with now at 1000, fromDate 900 and toDate 0 matches, while toDate 950 does not.
        String whereClause = "fromDate <= ? AND (toDate > ? OR toDate< 1) AND network = ?";
        String[] selectionArgs = new String[]{currentDate, currentDate, network.name()};

        // The first argument makes the query DISTINCT, so each category id appears once.
        // Open-ended rows are not given the 14-day limit here.
        Cursor cursor = db.query(true, "command", new String[]{"categoryId"}, whereClause, selectionArgs, null, null, null, null);

        List<Integer> categoryIds = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Index 0 is categoryId, the only column requested.
                    int categoryId = cursor.getInt(0);
                    categoryIds.add(categoryId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return categoryIds;
    }

    public static List<Command> getNetworkCommands(SQLiteDatabase db, MobileOperator network) {
        String currentDate = String.valueOf(System.currentTimeMillis());
        String whereClause = "fromDate <= ? AND (toDate > ? OR toDate< 1) AND network = ?";
        String[] selectionArgs = new String[]{currentDate, currentDate, network.name()};

        // Current commands of one network, largest categoryId first, with no 14-day limit on
        // open-ended rows.
        Cursor cursor = db.query("command", columns, whereClause, selectionArgs, null, null, "categoryId desc");

        return readCommands(cursor);
    }

    public static List<Command> getActiveCommands(SQLiteDatabase db) {
        long currentTime = System.currentTimeMillis();

        // Unlike the network queries, this selects over every network; sorting by toDate ascending
        // puts open-ended rows (toDate below 1) first.
        String where = "fromDate <= " + currentTime + " AND (toDate> " + currentTime + " OR toDate < 1)";
        Cursor c = db.query("command", columns, where, null, null, null, "toDate asc");

        List<Command> commands = new ArrayList<>();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Command command = CommandDao.fromCursor(c);
                    if (command.getToDate() < 1) {
                        // An open-ended command is kept only for 14 days after fromDate.
                        if (currentTime - command.getFromDate() <= 14 * DateUtils.DAY_IN_MILLIS) {
                            commands.add(command);
                        }
                    } else {
                        commands.add(command);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return commands;
    }

    public static List<Command> getUnseenCommands(SQLiteDatabase db) {
        long currentTime = System.currentTimeMillis();

        // Same selection and 14-day filter as getActiveCommands, limited to rows still having seen
        // 0.
        String where = "fromDate <= " + currentTime + " AND (toDate> " + currentTime + " OR toDate < 1) AND seen = 0";
        Cursor c = db.query("command", columns, where, null, null, null, "toDate asc");

        List<Command> commands = new ArrayList<>();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Command command = CommandDao.fromCursor(c);
                    if (command.getToDate() < 1) {
                        if (currentTime - command.getFromDate() <= 14 * DateUtils.DAY_IN_MILLIS) {
                            commands.add(command);
                        }
                    } else {
                        commands.add(command);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return commands;
    }

    public static int markCurrentSeen(SQLiteDatabase db) {
        long currentTime = System.currentTimeMillis();
        // This SQL has no 14-day limit, so it also marks open-ended rows older than 14 days that
        // getUnseenCommands would not return. The result is the number of rows changed.
        String where = "fromDate <= " + currentTime + " AND (toDate> " + currentTime + " OR toDate < 1) AND seen = 0";

        ContentValues cv = new ContentValues(1);
        cv.put("seen", 1);
        return db.update("command", cv, where, null);
    }

    public static int markSeen(SQLiteDatabase db, Command cmd) {
        // A null command returns -1; otherwise the result is the number of rows with that MD5,
        // under any network, set to seen.
        if (cmd == null) return -1;

        ContentValues cv = new ContentValues(1);
        cv.put("seen", 1);
        return db.update("command", cv, "md5=?", new String[]{cmd.getMd5()});
    }

    public static List<Command> getUpcomingCommands(SQLiteDatabase db) {
        // End of today is the start of today plus one day. Selects commands that start later
        // today but have not started yet, earliest first.
        long todayEnd = (DateTimeUtils.getStartOfToday() + DateUtils.DAY_IN_MILLIS);
        long currentTime = System.currentTimeMillis();

        // The start bound is exclusive, so a command starting exactly now is not upcoming, while
        // one starting exactly at todayEnd is included.
        String where = "fromDate <= " + todayEnd + " AND fromDate > " + currentTime;
        Cursor c = db.query("command", columns, where, null, null, null, "fromDate");

        return readCommands(c);
    }

    /**
     * Find a command by {@code MD5}
     *
     * @param db      The database
     * @param md5     The command MD5
     * @param network network
     */
    public static Command findByMd5(SQLiteDatabase db, String md5, MobileOperator network) {
        if (TextUtils.isEmpty(md5)) {
            // Returns a blank Command instead of null, so callers always get an object for an
            // empty MD5.
            return new Command();
        }

        Command command = null;

        Cursor c;
        // A null network searches every network; with several matches only the first row is
        // returned.
        if (network == null) {
            c = db.query("command", columns, "md5 = ?", new String[]{md5}, null, null, null);
        } else {
            c = db.query("command", columns, "md5 = ? AND network = ?", new String[]{md5, network.name()}, null, null, null);
        }

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    command = fromCursor(c);
                }
            } finally {
                c.close();
            }
        }

        return command;
    }

    /**
     * @param network command belong network
     * @return commands whose MD5 equals or whose sub MD5 contains the input param
     */
    public static List<Command> searchByMd5OrSub(SQLiteDatabase db, String md5, MobileOperator network) {
        // Wrapping the MD5 in % makes LIKE find it anywhere inside the stored sub-MD5 JSON text.
        String sub = "%" + md5 + "%";
        Cursor cursor = db.query("command", columns, "(md5=? OR subMd5 LIKE ?) AND network=?", new String[]{md5, sub, network.name()}, null, null, null);

        List<Command> results = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    results.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return results;
    }

    public static List<Command> searchByFunction(SQLiteDatabase db, String text) {

        // Format the text as a LIKE pattern
        String pattern = "%" + text + "%";

        // Matches the text anywhere in the stored functions JSON text, in every network.
        String selection = "functions LIKE ?";

        // No order is given, so results come back in the database's own order.
        Cursor cursor = db.query("command", columns, selection, new String[]{pattern}, null, null, null);

        List<Command> results = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    results.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return results;
    }

    public static void deleteCommand(SQLiteDatabase db, String md5) {
        String whereClause = "md5=?";
        String[] whereArgs = new String[]{md5};
        // Removes the command under every network; favourites with that MD5 are left in place.
        db.delete("command", whereClause, whereArgs);
    }

    public static void deleteNetworkCommands(SQLiteDatabase db, MobileOperator network) {
        db.delete("command", "network=?", new String[]{network.name()});
        // Favourites of that network are removed together with its commands.
        db.delete("favourite", "network=?", new String[]{network.name()});
    }

    public static void deleteAllCommands(SQLiteDatabase db) {
        db.delete("command", null, null);
        db.delete("favourite", null, null);
    }

    //---------------------------------------------------------------------------------------------

    //----------------------------------------- Favourite -----------------------------------------

    /**
     * Table favourite
     */
    public static void createFavouriteTable(SQLiteDatabase db) {
        createTable(db, "favourite");
    }

    public static void addCreateOrderToFavourite(SQLiteDatabase db) {
        addCreateOrderColumn(db, "favourite");
    }

    /**
     * Update a favourite, or insert it into database if it does not exist
     *
     * @param command The command to insert into database
     */
    public static void addFavourite(SQLiteDatabase db, Command command, MobileOperator network) {
        ContentValues values = toContentValues(command, network);
        // The update matches by MD5 alone, so an existing favourite with this MD5 under any
        // network is rewritten, network included; an insert happens only when no row matched.
        int favRow = db.update("favourite", values, "md5=?", new String[]{command.getMd5()});
        if (favRow <= 0) {
            db.insert("favourite", null, values);
        }
    }

    /**
     * Update a favourite
     */
    public static void updateFavourite(SQLiteDatabase db, Command command, MobileOperator network) {
        // Unlike addFavourite, nothing is inserted when no row has this MD5.
        db.update("favourite", toContentValues(command, network), "md5=?", new String[]{command.getMd5()});
    }

    /**
     * Remove a favourite from database
     *
     * @param md5 The command to remove
     */
    public static void removeFavourite(SQLiteDatabase db, String md5, MobileOperator network) {
        db.delete("favourite", "md5=? AND network=?", new String[]{md5, network.name()});
    }

    public static ArrayList<Command> getFavourites(SQLiteDatabase db, MobileOperator network) {
        String currentDate = String.valueOf(System.currentTimeMillis());
        // Only rows that started strictly before now are returned, whatever their toDate; ordering
        // by _id gives insertion order.
        String whereClause = "fromDate< ? AND network=?";
        String[] selectionArgs = new String[]{currentDate, network.name()};

        Cursor cursor = db.query("favourite", columns, whereClause, selectionArgs, null, null, "_id ASC");

        ArrayList<Command> commands = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Command command = fromCursor(cursor);
                    commands.add(command);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return commands;
    }

    /**
     * Check if this command is a favourite command or not
     *
     * @param command The command to check
     */
    public static boolean isFavourite(SQLiteDatabase db, Command command) {
        // Only _id is fetched; any row with this MD5, under any network, counts as a favourite.
        Cursor cursor = db.query("favourite", new String[]{"_id"}, "md5=?", new String[]{command.getMd5()}, null, null, null);
        boolean isFav = false;
        if (cursor != null) {
            try {
                isFav = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }

        return isFav;
    }

    public static void insertFavourites(SQLiteDatabase db, Set<Command> favs, MobileOperator network) {
        // Goes through insertInto, so favourites already stored are added again, not merged.
        insertInto(db, favs, "favourite", network);
    }
    //---------------------------------------------------------------------------------------------

    //--------------------------------------------- SQLite helper ---------------------------------

    public static ContentValues toContentValues(Command command, MobileOperator network) {
        // Null texts are put as SQL NULL; categoryId holds the command's parentId, and network
        // must not be null.
        ContentValues v = new ContentValues();
        v.put("name", command.name);
        v.put("categoryId", command.parentId);
        v.put("description", command.getDescription());
        v.put("fromDate", command.getFromDate());
        v.put("functions", command.getFunctionsJson());
        v.put("md5", command.getMd5());
        v.put("note", command.getNote());
        v.put("priority", command.priority);
        v.put("smsContent", command.getSmsContent());
        v.put("state", command.getState());
        v.put("subMd5", command.getSmsMd5SubContentJson());
        v.put("toDate", command.getToDate());
        v.put("updateId", command.getUpdateId());
        v.put("icon", command.itemType.name());
        v.put("create_order", command.getCreateOrder());
        v.put("network", network.name());
        return v;
    }

    /**
     * Reads only the cursor's current row and skips any column missing from its projection (index
     * -1), so partial projections still give a Command. An IllegalStateException stops filling,
     * and the partly filled Command is still returned.
     */
    public static Command fromCursor(Cursor cursor) {
        Command command = new Command();

        try {
            int colId, colName, colCatId, colDesc, colNote,
                    colMd5, colSubMd5, colUpId, colPri, colState, colFrDate, colToDate,
                    colFunc, colContent, colIcon, colCreateOrder, colNetwork;

            colId = cursor.getColumnIndex("_id");
            colName = cursor.getColumnIndex("name");
            colCatId = cursor.getColumnIndex("categoryId");
            colDesc = cursor.getColumnIndex("description");
            colNote = cursor.getColumnIndex("note");
            colMd5 = cursor.getColumnIndex("md5");
            colSubMd5 = cursor.getColumnIndex("subMd5");
            colUpId = cursor.getColumnIndex("updateId");
            colPri = cursor.getColumnIndex("priority");
            colState = cursor.getColumnIndex("state");
            colFrDate = cursor.getColumnIndex("fromDate");
            colToDate = cursor.getColumnIndex("toDate");
            colFunc = cursor.getColumnIndex("functions");
            colContent = cursor.getColumnIndex("smsContent");
            colIcon = cursor.getColumnIndex("icon");
            colCreateOrder = cursor.getColumnIndex("create_order");
            colNetwork = cursor.getColumnIndex("network");

            // Cmd
            if (colId >= 0) command.setRowId(cursor.getLong(colId));
            // The row id gives each stored command its own notification id.
            if (colId >= 0) command.setIconIndex(cursor.getLong(colId));
            if (colName >= 0) command.name = cursor.getString(colName);
            if (colCatId >= 0) command.parentId = cursor.getInt(colCatId);
            if (colDesc >= 0) command.setDescription(cursor.getString(colDesc));
            if (colNote >= 0) command.setNote(cursor.getString(colNote));

            // Md5
            if (colMd5 >= 0) command.setMd5(cursor.getString(colMd5));
            if (colSubMd5 >= 0) {
                String subMd5Json = cursor.getString(colSubMd5);
                if (!TextUtils.isEmpty(subMd5Json)) {
                    try {
                        // The sub-MD5 list is a JSON array of strings; if parsing fails partway,
                        // the entries added before the failure are kept.
                        JSONArray array = new JSONArray(subMd5Json);
                        for (int i = 0; i < array.length(); i++) {
                            command.addSmsMd5SubContent(array.getString(i));
                        }
                    } catch (JSONException ignore) {
                    }
                }
            }

            // Update
            if (colUpId >= 0) command.setUpdateId(cursor.getInt(colUpId));
            if (colPri >= 0) command.priority = cursor.getInt(colPri);
            if (colState >= 0) command.setState(cursor.getInt(colState));
            if (colFrDate >= 0) command.setFromDate(cursor.getLong(colFrDate));
            if (colToDate >= 0) command.setToDate(cursor.getLong(colToDate));

            // Other
            if (colFunc >= 0) {
                String jsonFunc = cursor.getString(colFunc);
                if (!TextUtils.isEmpty(jsonFunc)) {
                    try {
                        // Each array element is a JSON object passed to CommandFunction; malformed
                        // JSON is skipped in the same way as for the sub-MD5 list.
                        JSONArray array = new JSONArray(jsonFunc);
                        for (int i = 0; i < array.length(); i++) {
                            command.addFunction(new CommandFunction(array.getJSONObject(i)));
                        }
                    } catch (JSONException ignore) {
                    }
                }
            }
            if (colContent >= 0) command.setSmsContent(cursor.getString(colContent));
            if (colIcon >= 0) command.itemType = ItemType.parseType(cursor.getString(colIcon));
            if (colCreateOrder >= 0) command.setCreateOrder(cursor.getLong(colCreateOrder));
            // The network name is parsed back through MobileOperator.parse.
            if (colNetwork >= 0) command.setTelco(MobileOperator.parse(cursor.getString(colNetwork)));
        } catch (IllegalStateException ignore) {
        }

        return command;
    }

    /**
     * The cursor is always closed in the finally block, even if fromCursor throws; a null or empty
     * cursor gives an empty list.
     */
    private static List<Command> readCommands(Cursor cursor) {
        List<Command> commands = new ArrayList<>();

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Command command = fromCursor(cursor);
                        commands.add(command);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        return commands;
    }
}
