/*
 * Opens the SQLCipher-encrypted promotion database file at schema version 5. onCreate builds every
 * table through the static table helpers. onUpgrade runs the migration steps from the stored
 * version up to 5.
 */
package com.quadeno.labanmobiletoolbox.promotion.db;

import android.content.Context;

import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public DatabaseHelper(Context context) {
        // Database file name and schema version. Raising the version makes the open helper call
        // onUpgrade, passing the stored version as oldVersion.
        super(context, "telco_db.db", null, 5);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        MessageTable.createTable(db);
        HistoryTable.createTable(db);
        CommandDao.createTables(db);
        CategoryDao.createTable(db);
        TelcoNumberTable.createTable(db);
        CommandDao.createFavouriteTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends in a break until the last one, so the steps are cumulative. An upgrade from
        // version 2 runs the steps of cases 2, 3 and 4 in that order, and each step relies on the
        // columns the earlier ones added.
        switch (oldVersion) {
            case 1:
                CommandDao.addCreateOrderColumn(db);
                CommandDao.addCreateOrderToFavourite(db);
            case 2:
                HistoryTable.addColumns(db);
            case 3:
                HistoryTable.syncCommands(db);
            case 4:
                TelcoNumberTable.addNetworkColumn(db);
                // Rows saved before this version have no network, so all of them are tagged with
                // the provider currently configured in AppSettings.
                TelcoNumberTable.updateNetwork(db, AppSettings.getNetworkProvider(context));
                CommandDao.addSeenColumn(db);
                CommandDao.markActiveAsSeen(db);
                if (SdkBridge.isFullyEnabled()) {
                    PromotionPrefs.getInstance(context).setNewUpdateDualSim(true);
                }
                break;
        }
    }
}
