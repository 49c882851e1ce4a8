package com.quadeno.labanmobiletoolbox;

import android.os.AsyncTask;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.WhitelistCache;
import com.quadeno.callsmsblocker.model.RegexLoaderTask;
import com.quadeno.callsmsblocker.util.BackupTasks;
import com.quadeno.callsmsblocker.util.RuleImporter;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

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
        if (!PrefsUtils.getBoolean(application, "DATA_INIT", false)) {
            BackupTasks.restoreBackup(application, BackupTasks.TASK_BLOCKED);
            BackupTasks.restoreBackup(application, BackupTasks.TASK_WHITELIST);
            BackupTasks.restoreBackup(application, BackupTasks.TASK_BLACKLIST);
            PrefsUtils.putBoolean(application, "DATA_INIT", true);
        }

        // These setups run on every start, on the worker thread.
        BlacklistManager.init(application);

        ThreadManager.init(application);

        RuleImporter.importRules(application);

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after the background setup. The block record state gets its
        // handler and an empty listener set, unless BlockerHomeActivity or the blocking path set
        // them up first; then they and the listeners already added are kept.
        BlockRecordManager.init(application);

        Thread thread = new Thread(new RegexLoaderTask(application));
        // Regex loading gets its own minimum-priority thread so it stays behind other work.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        WhitelistCache.start(application);
    }
}
