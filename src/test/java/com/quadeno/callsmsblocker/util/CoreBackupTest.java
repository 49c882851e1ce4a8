/*
 * Checks the backup and import paths of the blocker against real SQLite files on emulated external
 * storage. Each test fills the blacklist, whitelist or block log through the managers, then
 * schedules a backup service or triggers one by blocking a call. runStartedBackup takes that
 * service off the started queue and runs it in the same thread, and rows opens the resulting file
 * to count its rows. The import test writes a sibling app's databases with export before it calls
 * RuleImporter.
 */
package com.quadeno.callsmsblocker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.CoreBlockDecisionTest;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.database.BlockedSmsColumns;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.labanmobiletoolbox.blocker.CallBlocker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoreBackupTest {
    /**
     * The application returned by CoreBlockDecisionTest.startApp. Every test and helper works on
     * it.
     */
    private Application app;
    /**
     * Folder the backups are written to: the package name under external storage. The assertions
     * read backup files from here.
     */
    private File backups;

    @Before
    public void setUp() throws Exception {
        app = CoreBlockDecisionTest.startApp();
        // Backups are only readable afterwards if external storage reports mounted, so this comes
        // before any test writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backups = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        // Services started while the app was set up are dropped, so the first runStartedBackup
        // sees only what the test started.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Consumes exactly one started service and fails unless it is BackupDatabaseIntentService.
     * onHandleIntent is called directly, so the backup is finished when this returns. If nothing
     * was started, the intent is null and the call throws.
     */
    private void runStartedBackup() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackupDatabaseIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(BackupDatabaseIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Counts a table's rows in a backup file opened read-only. The finally block closes the handle
     * even when the table is missing and the count throws.
     */
    private static long rows(File file, String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /**
     * Writes a database into a sibling app's folder on external storage and returns that folder.
     * With create null the table must already exist, so the inserts are appended to an earlier
     * export. Each string is run as one SQL statement, in order.
     */
    private static File export(String name, String create, String... inserts) {
        File dir = new File(Environment.getExternalStorageDirectory(), "com.quadeno.labansecurity");
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name), null);
        if (create != null) {
            db.execSQL(create);
        }
        for (String insert : inserts) {
            db.execSQL(insert);
        }
        db.close();
        return dir;
    }

    @Test
    public void blockedCallIsBackedUpWithTheBlacklist() {
        BlacklistManager.addRule(new BlockRule(-1L, "0912345678", "Spam", 3, 2, 0));
        // As BlockerPopupActivity does once a number is blocked.
        BackupTasks.scheduleBackupTask(app, BackupTasks.TASK_BLACKLIST_WHITELIST);
        // Runs the backup scheduled just above, before the call is blocked. That leaves the backup
        // the blocked call starts as the next entry for the second runStartedBackup.
        runStartedBackup();
        new CallBlocker().handleIncomingCall(app, "0912345678");
        // Blocking the call must itself have started a backup service; runStartedBackup asserts
        // this.
        runStartedBackup();

        assertEquals(1, rows(new File(backups, "blacklist.db"), "BlacklistTable"));
        // The blocked call is expected as one row in the blocked_sms table of the block-log
        // backup.
        assertEquals(1, rows(new File(backups, "blocked.db"), "blocked_sms"));
    }

    @Test
    public void freshStartRestoresRulesAndLog() throws Exception {
        BlacklistManager.addRule(new BlockRule(-1L, "0912345678", "Spam", 3, 2, 0));
        ThreadManager.addThread("0987654321");
        new CallBlocker().handleIncomingCall(app, "0912345678");
        // Drops the backups started by adding the rule and blocking the call, so the one combined
        // backup below is the only one run.
        shadowOf(app).clearStartedServices();
        BackupTasks.scheduleBackupTask(app, BackupTasks.TASK_BLACKLIST_WHITELIST_BLOCKED);
        runStartedBackup();

        // A new install: the databases are gone, the backups remain. AppInitTask's first start:
        app.deleteDatabase("blacklist.db");
        app.deleteDatabase("whitelist.db");
        app.deleteDatabase("blocked.db");
        BackupTasks.restoreBackup(app, BackupTasks.TASK_BLOCKED);
        BackupTasks.restoreBackup(app, BackupTasks.TASK_WHITELIST);
        // Restores run block log first, then whitelist, then blacklist. Only afterwards is
        // startApp called again and the checks made.
        BackupTasks.restoreBackup(app, BackupTasks.TASK_BLACKLIST);
        CoreBlockDecisionTest.startApp();

        assertTrue(BlacklistManager.isNumberBlocked("0912345678"));
        assertTrue(ThreadManager.isWhitelisted("0987654321"));
        // One row in blocked_sms shows that the restored log holds the single call blocked before
        // the databases were deleted.
        assertEquals(1, BlockRecordManager.database.queryMessages(
                new QueryBuilder().columns(BlockedSmsColumns.columns).table("blocked_sms").query).size());
    }

    @Test
    public void siblingExportIsImportedOnce() {
        String table = "CREATE TABLE BlacklistTable(_id INTEGER PRIMARY KEY, item_identifier TEXT,"
                + " item_type INTEGER, item_options INTEGER, item_tag TEXT, item_reported INTEGER)";
        // Three blacklist rows are exported. Row 3, with item_type 4, is expected to be dropped,
        // which is why two rules are asserted below.
        export("blacklist.db", table,
                "INSERT INTO BlacklistTable VALUES(1, '0912345678', 2, 3, NULL, 0)",
                "INSERT INTO BlacklistTable VALUES(2, 'vay tien', 1, 2, 'Spam', 0)",
                // SMS-only rules are left out: this app blocks calls only from KitKat on.
                "INSERT INTO BlacklistTable VALUES(3, '0868111222', 4, 1, 'Sms', 0)");
        export("whitelist.db", "CREATE TABLE WhitelistTable(_id INTEGER PRIMARY KEY, item_identifier TEXT)",
                "INSERT INTO WhitelistTable VALUES(1, '0987654321')");

        RuleImporter.importRules(app);
        // A second whitelist row is appended after the first import. Because the whitelist still
        // holds one thread after the second import, that import must add nothing.
        export("whitelist.db", null, "INSERT INTO WhitelistTable VALUES(2, '0987000000')");
        RuleImporter.importRules(app);

        assertEquals(2, BlacklistManager.getRules().size());
        // The number from row 1 must block when checked with 2 as the second argument.
        assertTrue(BlacklistManager.checkNumber("0912345678", 2).isBlocked());
        assertFalse(BlacklistManager.isNumberBlocked("0868111222"));
        assertEquals(1, ThreadManager.getThreads().size());
        assertTrue(ThreadManager.isWhitelisted("0987654321"));
    }

    @Test
    public void nothingToRestoreOrImportBreaksNothing() {
        BackupTasks.restoreBackup(app, BackupTasks.TASK_BLOCKED);
        BackupTasks.restoreBackup(app, BackupTasks.TASK_WHITELIST);
        BackupTasks.restoreBackup(app, BackupTasks.TASK_BLACKLIST);
        RuleImporter.importRules(app);

        assertTrue(BlacklistManager.getRules().isEmpty());
        assertTrue(BlacklistManager.addRule(new BlockRule(-1L, "0912345678", "Spam", 3, 2, 0)));
        // With nothing imported, the import time-stamp preference is never written and reads back
        // as the default 0.
        assertEquals(0L, PreferenceManager.getDefaultSharedPreferences(app).getLong("lbt_import_bl_time_stamp", 0L));
    }
}
