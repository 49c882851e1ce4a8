/*
 * One shared access point to the encrypted promotion database. getInstance lazily builds a single
 * instance on the application context. The constructor loads the SQLCipher native libraries,
 * derives the database password and opens one writable handle through DatabaseHelper. Nearly every
 * method forwards that handle to the static helpers CommandDao, CategoryDao, HistoryTable and
 * TelcoNumberTable, so callers never write SQL. getCommandsForNetwork is the exception, because it
 * assembles categories and their ancestors ahead of a network's commands.
 */
package com.quadeno.labanmobiletoolbox.promotion.db;

import android.content.Context;

import com.quadeno.callsmsblocker.backend.SecretDecryptor;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.promotion.model.Category;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

public class PromoDatabase {
    // key material for the encrypted database
    public static final byte[] DB_KEY_BYTES = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
    private static PromoDatabase instance = null;
    private SQLiteDatabase database;

    /**
     * Synchronizing on the class means concurrent first calls create only one instance. The
     * application context is used so that no caller's own context is kept by the singleton.
     */
    public static PromoDatabase getInstance(Context context) {
        synchronized (PromoDatabase.class) {
            if (instance == null) {
                instance = new PromoDatabase(context.getApplicationContext());
            }
        }
        return instance;
    }

    private PromoDatabase(Context context) {
        // The native libraries must be loaded before any SQLCipher database is opened.
        SQLiteDatabase.loadLibs(context);
        DatabaseHelper mHelper = new DatabaseHelper(context);

        SecretDecryptor decryptor = new SecretDecryptor();
        String clearTextKey = new String(DB_KEY_BYTES);
        // Opening runs onCreate or onUpgrade as needed. The handle is opened once here and kept
        // for the life of the instance.
        database = mHelper.getWritableDatabase(decryptor.deriveAndDecrypt(clearTextKey, "94CE9F311404353E378F97691F5FB860"));
    }

    /**
     * History rows are not touched by this method.
     */
    public final void clearAll() {
        CommandDao.deleteAllCommands(database);
        CategoryDao.deleteAll(database);
        TelcoNumberTable.deleteAllNumbers(database);
    }

    /**
     * Only the network's commands and numbers are deleted. Categories, which are stored without a
     * network, stay.
     */
    public final void clearNetwork(final MobileOperator network) {
        CommandDao.deleteNetworkCommands(database, network);
        TelcoNumberTable.deleteNumbersByNetwork(database, network);
    }

    //number table
    public final void saveNumbers(List numbers, MobileOperator network) {
        TelcoNumberTable.insertNumbers(database, numbers, network);
    }

    public final ArrayList getNumbers(MobileOperator network) {
        return TelcoNumberTable.getNumbers(database, network);
    }

    public final void deleteNumber(String number, MobileOperator network) {
        TelcoNumberTable.deleteNumber(database, number, network);
    }

    //History
    public final void saveHistoryEntry(CommandRecord historyEntry, MobileOperator network) {
        HistoryTable.saveEntry(database, historyEntry, network);
    }

    public final ArrayList getHistory(MobileOperator network) {
        return HistoryTable.listByNetwork(database, network);
    }

    /**
     * Oldest history row of the given network, with its command resolved for that network.
     */
    public final CommandRecord getFirstEntry(MobileOperator network) {
        return HistoryTable.findOldest(database, network);
    }

    public final void deleteHistory(String commandMd5) {
        HistoryTable.deleteByMd5(database, commandMd5);
    }

    //command table
    public final void updateHistoryCommand(Command command, MobileOperator network) {
        HistoryTable.updateCommand(database, command, network);
    }

    /**
     * Result order is: categories that have active commands in the network, then their ancestors
     * found breadth-first, then the network's commands. Example: active ids [5], where category 5
     * has parentId 2 and category 2 has parentId 0 with no category 0 stored, gives [cat5, cat2,
     * commands...]. The climb stops at a parent id that findById does not resolve.
     */
    public final List getCommandsForNetwork(final MobileOperator network) {
        final ArrayList commandTree = new ArrayList();

        List categoryIds = CommandDao.getActiveCategoryIds(database, network);
        final ArrayList queue = new ArrayList();
        for (Integer catId : (List<Integer>) categoryIds) {
            Category category = getCategory(catId);
            if (category != null) {
                queue.add(category);
                commandTree.add(category);
            }
        }
        // When no active category id resolves to a stored category, the list holds only the
        // commands.
        if (queue.isEmpty()) {
            commandTree.addAll(loadCommandsByNetwork(network));
        } else {
            Category itemToVisit;
            do {
                itemToVisit = (Category) queue.remove(0);
                int parentId = itemToVisit.parentId;
                itemToVisit = getCategory(parentId);
                if (itemToVisit != null) {
                    // Both contains checks use Category.equals to skip an ancestor that is already
                    // listed or already queued.
                    if (!commandTree.contains(itemToVisit)) {
                        commandTree.add(itemToVisit);
                    }
                    if (!queue.contains(itemToVisit)) {
                        queue.add(itemToVisit);
                    }
                }
            } while (!queue.isEmpty());

            commandTree.addAll(loadCommandsByNetwork(network));
        }
        return commandTree;
    }

    public final void insertCommands(Set commandSet, MobileOperator network) {
        CommandDao.insertCommands(database, commandSet, network);
    }

    public final void saveCategories(List categories) {
        CategoryDao.insertAll(database, categories);
    }

    private Category getCategory(int categoryId) {
        return CategoryDao.findById(database, categoryId);
    }

    public final void clearCategories() {
        CategoryDao.deleteAll(database);
    }

    public final ArrayList getFavourites(final MobileOperator network) {
        return CommandDao.getFavourites(database, network);
    }

    private List loadCommandsByNetwork(final MobileOperator network) {
        return CommandDao.getNetworkCommands(database, network);
    }

    public final Command getCommand(final String commandMd5, MobileOperator network) {
        return CommandDao.findByMd5(database, commandMd5, network);
    }

    public final List findCommandsByMd5(final String commandMd5, MobileOperator network) {
        return CommandDao.searchByMd5OrSub(database, commandMd5, network);
    }

    public final List findCommandsByFunctionText(String text) {
        return CommandDao.searchByFunction(database, text);
    }

    public final List getPendingCommands() {
        return CommandDao.getUnseenCommands(database);
    }

    public final List getUpcomingCommands() {
        return CommandDao.getUpcomingCommands(database);
    }

    public final List getActiveCommands() {
        return CommandDao.getActiveCommands(database);
    }

    public final int markCurrentSeen() {
        return CommandDao.markCurrentSeen(database);
    }

    public final int markSeen(final Command command) {
        return CommandDao.markSeen(database, command);
    }

    public final void removeCommandByMd5(final String md5) {
        CommandDao.deleteCommand(database, md5);
    }

    public final boolean isFavourite(Command command) {
        return CommandDao.isFavourite(database, command);
    }

    public final boolean saveCommand(Command command, MobileOperator network) {
        return CommandDao.saveCommand(database, command, network);
    }

    public final void addFavourite(Command command, MobileOperator network) {
        CommandDao.addFavourite(database, command, network);
    }

    public final void insertFavourites(Set commandSet, MobileOperator network) {
        //avoid unnecessary update
        if (commandSet != null && !commandSet.isEmpty()) {
            CommandDao.insertFavourites(database, commandSet, network);
        }
    }

    public final void updateFavourite(Command command, MobileOperator network) {
        CommandDao.updateFavourite(database, command, network);
    }

    /**
     * A null command is ignored. Otherwise the favourite is removed by the command's md5 within
     * currentNetwork.
     */
    public final void removeFavourite(Command command, MobileOperator currentNetwork) {
        if (command != null) {
            String md5 = command.getMd5();
            CommandDao.removeFavourite(database, md5, currentNetwork);
        }
    }
}
