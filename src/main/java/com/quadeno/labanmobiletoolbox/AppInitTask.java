package com.quadeno.labanmobiletoolbox;

import android.os.AsyncTask;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.WhitelistCache;
import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.model.RegexLoaderTask;
import com.quadeno.callsmsblocker.util.BackupTasks;
import com.quadeno.callsmsblocker.util.RuleImporter;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

import java.util.HashSet;

final class AppInitTask extends AsyncTask<Object, Object, Object> {
    final LBApplication application;

    AppInitTask(LBApplication app) {
        super();
        this.application = app;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Backup tasks 7, 2 and 1 run until DATA_INIT is stored. It is set only after all three
        // return, so an interrupted run repeats them.
        if (!PrefsUtils.getBoolean2(application, "DATA_INIT", false)) {
            BackupTasks.runBackupTask(application, 7);
            BackupTasks.runBackupTask(application, 2);
            BackupTasks.runBackupTask(application, 1);
            PrefsUtils.putBoolean2(application, "DATA_INIT", true);
        }

        // These setups run on every start, on the worker thread.
        BlacklistManager.init(application);

        ThreadManager.init(application);

        new RuleImporter();
        RuleImporter.importRules(application);

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after the background setup. The block record state gets a new
        // handler and an empty listener set.
        // BlockerHomeActivity sets these up itself when it opens first; its listener is kept.
        if (BlockRecordManager.database == null) {
            BlockRecordManager.database = new BlockedSmsDataHandler(application);

            BlockRecordManager.listeners = new HashSet<>();
        }

        Thread thread = new Thread(new RegexLoaderTask(application));
        // Regex loading gets its own minimum-priority thread so it stays behind other work.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        WhitelistCache.start(application);
    }
}
