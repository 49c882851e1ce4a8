/*
 * Imports blacklist and whitelist entries from SQLite files in a fixed folder on external storage,
 * adding them to BlacklistManager and ThreadManager. importRules gates the work with a preference
 * counter and two per-list timestamps. It then builds both file paths into static fields and only
 * after that calls the readers that open those paths. Each reader returns a list, or null when its
 * file cannot be read; a non-null result, even an empty one, stamps that list as imported so later
 * calls skip it. Blacklist rules are checked by type, then reshaped or dropped by options
 * depending on the running package name.
 */
package com.quadeno.callsmsblocker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.BlockedNumber;
import com.quadeno.callsmsblocker.model.BlockRule;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Load rule data from external files.
 */
public class RuleImporter {
    private static final String TAG = RuleImporter.class.getSimpleName();

    /**
     * Set by importRules before the readers run. readBlacklistRules and readWhitelistRules open
     * whatever these hold, so they must not be called first.
     */
    private static String BLACKLIST_PATH;
    private static String WHITELIST_PATH;

    /**
     * Read by position, not by name: index 1 is the identifier, 2 type, 3 options, 4 tag, 5
     * reported. Reordering this array changes what every getter in readBlacklistRules returns.
     */
    private static final String[] BLACKLIST_COLUMNS = new String[] {
            "_id",
            "item_identifier",
            "item_type",
            "item_options",
            "item_tag",
            "item_reported"
    };
    private static final String[] WHITELIST_COLUMNS = new String[] {
            "_id",
            "item_identifier"
    };

    /**
     * The counter goes up before the timestamps are checked, so every one of the first three calls
     * uses up an attempt, even one that finds both lists already stamped or that later fails.
     * Example: with a stored count of 3, importThisTime stays false and the method returns at
     * once. Because && binds tighter than ||, the early return also fires when both timestamps are
     * set.
     */
    public static void importRules(Context context) {
        boolean importThisTime = false;
        final int MAX_IMPORT_COUNT = 3;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int importNum = sp.getInt("lbt_import_rule_count", 0);
        if (importNum < MAX_IMPORT_COUNT) {
            importThisTime = true;
            sp.edit().putInt("lbt_import_rule_count", importNum + 1).apply();
        }
        if (!importThisTime
                || getImportTimestamp(context, "lbt_import_bl_time_stamp") > 0
                && getImportTimestamp(context, "lbt_import_wl_time_stamp") > 0) {
            return;
        }

        // The paths are built on each import, once the storage state is known.
        BLACKLIST_PATH = buildExternalPath("blacklist.db");
        WHITELIST_PATH = buildExternalPath("whitelist.db");
        try {
            // Blacklist entries are imported only while BlacklistManager reports itself
            // initialized. If addRule throws, the shared catch also skips the whitelist import
            // below.
            if (BlacklistManager.isInitialized()) {
                if (isExternalFileAvailable(BLACKLIST_PATH)) {
                    List<BlockRule> list = readBlacklistRules(context);
                    if (list != null && !list.isEmpty()) {
                        for (BlockRule rule : list) {
                            BlacklistManager.addRule(rule);
                        }
                    }
                    // A file that could not be read (null) is not marked, so a later start retries it.
                    if (list != null) {
                        // An empty but readable file is still stamped, so it is not read again.
                        markImported(context, "lbt_import_bl_time_stamp");
                    }
                }
            }
            importWhitelist(context);
        } catch (Exception e) {

        }
    }

    /**
     * Follows the same pattern as the blacklist branch. It only runs when ThreadManager is
     * initialized and the file is present, and it stamps the list whenever the reader returns
     * non-null.
     */
    private static void importWhitelist(Context context) {
        if (ThreadManager.isInitialized()) {
            if (isExternalFileAvailable(WHITELIST_PATH)) {
                List<BlockedNumber> list = readWhitelistRules();
                if (list != null && !list.isEmpty()) {
                    for (BlockedNumber blockedNumber : list) {
                        ThreadManager.addThread(blockedNumber.address);
                    }
                }
                if (list != null) {
                    markImported(context, "lbt_import_wl_time_stamp");
                }
            }
        }
    }

    /**
     * currentTimeMillis is always positive, so once this runs, the > 0 check in importRules treats
     * the list as done.
     */
    private static void markImported(Context context, String prefName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(prefName, System.currentTimeMillis()).apply();
    }

    private static long getImportTimestamp(Context context, String prefName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A list that was never stamped reads as 0, which means not yet imported.
        return sp.getLong(prefName, 0L);
    }

    private static boolean isExternalFileAvailable(String path) {
        String extStoreState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStoreState)) {
            return fileExists(path);
        }
        return false;
    }

    /**
     * Joins the external storage root, a fixed folder name and the file name with the platform
     * separator. When storage is not mounted, no path is built.
     */
    private static String buildExternalPath(String filename) {
        String path = "";
        String extStoreState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStoreState)) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory())
                    .append(File.separator).append("com.quadeno.labansecurity")
                    .append(File.separator).append(filename);
            path = sb.toString();
        }
        return path;
    }

    /**
     * A failure while checking is printed and treated as a missing file.
     */
    private static boolean fileExists(String path) {
        boolean exists = false;
        try {
            File file = new File(path);
            exists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Returns null when opening or querying throws, and also when the package name is empty. In
     * both cases importRules leaves the blacklist unstamped so a later call can retry.
     */
    private static List<BlockRule> readBlacklistRules(Context context) {
        List<BlockRule> retList;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(BLACKLIST_PATH,
                    null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            retList = new ArrayList<BlockRule>();

            cursor = db.query("BlacklistTable",
                    BLACKLIST_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The constructor takes the tag before options and type, which differs from
                    // the column order. A null tag becomes an empty string.
                    BlockRule rule = new BlockRule(
                            cursor.getLong(0), // id
                            cursor.getString(1), // rule
                            cursor.isNull(4) ? "" : cursor.getString(4), // tag (NOT NULL here)
                            cursor.getInt(3), // options
                            cursor.getInt(2), // type
                            cursor.getInt(5) // reported
                    );

                    boolean validRule = false;

                    // A rule is kept only when its identifier is non-empty and its type is 1, 2 or
                    // 4; any other type, such as 3, is dropped.
                    if (!TextUtils.isEmpty(rule.rule)) {
                        switch (rule.type) {
                            case 1:
                            case 2:
                                validRule = true;
                                break;

                            case 4:
                                // Type 4 is imported as type 2
                                rule.type = 2;
                                validRule = true;
                                break;

                            default:
                                break;
                        }
                    }

                    if (validRule) {
                        retList.add(rule);
                    }

                } while (cursor.moveToNext());
            }
            db.close();

            // For two specific package names, a filter rewrites or removes rules in place; its
            // return value is not needed because it changes this same list.
            if (!retList.isEmpty()) {
                String packageName = context.getApplicationContext().getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    retList = null;
                } else if (packageName.equals("com.quadeno.labanmobiletoolbox")) {
                    filterRulesForLabanToolbox(retList);
                } else if (packageName.equals("com.quadeno.mms")) {
                    filterRulesForMms(retList);
                }
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retList;
    }

    /**
     * Reads only the identifier column and skips empty ones. It returns null on any exception so
     * the whitelist stays unstamped.
     */
    private static List<BlockedNumber> readWhitelistRules() {
        List<BlockedNumber> retList;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(WHITELIST_PATH,
                    null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            retList = new ArrayList<BlockedNumber>();

            cursor = db.query("WhitelistTable",
                    WHITELIST_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BlockedNumber entry = new BlockedNumber(cursor.getString(1));
                    if (!TextUtils.isEmpty(entry.address)) {
                        retList.add(entry);
                    }
                } while (cursor.moveToNext());
            }
            db.close();
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retList;
    }

    /**
     * Runs only on KitKat and later; on older releases the list is returned unchanged. Options 2
     * and 3 both become 2, options 1 is removed, and any other value is kept as is. Example:
     * options [1, 2, 3, 0] become [2, 2, 0].
     */
    private static List<BlockRule> filterRulesForLabanToolbox(List<BlockRule> list) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (Iterator<BlockRule> iter = list.iterator(); iter.hasNext(); ) {
                BlockRule rule = iter.next();
                switch (rule.options) {
                    case 2:
                    case 3:
                        rule.options = 2;
                        break;
                    case 1:
                        iter.remove();
                        break;
                }
            }
        }
        return list;
    }

    /**
     * Mirrors the other filter without a version check: options 1 and 3 both become 1, options 2
     * is removed, and other values are kept. Example: options [1, 2, 3] become [1, 1].
     */
    private static List<BlockRule> filterRulesForMms(List<BlockRule> list) {
        if (list != null) {
            for (Iterator<BlockRule> iter = list.iterator(); iter.hasNext(); ) {
                BlockRule rule = iter.next();
                switch (rule.options) {
                    case 1:
                    case 3:
                        rule.options = 1;
                        break;
                    case 2:
                        iter.remove();
                        break;
                }
            }
        }
        return list;
    }
}
