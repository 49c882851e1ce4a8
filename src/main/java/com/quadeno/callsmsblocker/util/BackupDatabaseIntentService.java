/*
 * Runs database backups in the background for a task id sent by BackupTasks.scheduleBackupTask.
 * onHandleIntent maps the id to one or more backup steps. Each step backs its database up to
 * BackupTasks' pending backup path only when its owner's change flag is set or the external file
 * check fails, and then clears that flag. Intents are handled one at a time on the IntentService
 * worker thread, and any exception ends the current task, skipping its remaining steps.
 */
package com.quadeno.callsmsblocker.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.SmsQueryConfig;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.WhitelistCache;
import com.quadeno.callsmsblocker.database.ArchiveDatabaseHelper;
import com.quadeno.callsmsblocker.database.BlacklistDatabaseHelper;
import com.quadeno.callsmsblocker.database.BlockFlags;
import com.quadeno.callsmsblocker.database.BlockedSmsDatabaseHelper;
import com.quadeno.callsmsblocker.database.GlobalWhitelistDatabaseHelper;
import com.quadeno.callsmsblocker.database.WhitelistDatabaseHelper;
import com.quadeno.callsmsblocker.database.backup.FileUtils;
import com.quadeno.callsmsblocker.spamdb.SpamDatabaseHelper;

public class BackupDatabaseIntentService extends IntentService {
	private static final String TAG = BackupDatabaseIntentService.class.getSimpleName();
	
    public BackupDatabaseIntentService() {
        super(BackupDatabaseIntentService.class.getSimpleName());
    }
	
	/**
	 * The name goes to IntentService, which uses it for its worker thread.
	 */
	public BackupDatabaseIntentService(String name) {
		super(name);
	}	
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
	    return START_REDELIVER_INTENT; // Tells the system that, if this service is killed before it finishes handling an intent (onHandleIntent()), it should re-create the service and
	    // call onStartCommand(Intent, int, int) with the same Intent
	}

	@Override
    protected void onHandleIntent(Intent intent) {
		if (intent != null) 
		{
			try 
			{ 
				// A missing extra gives -1, which matches no case, so nothing runs.
				int taskId = intent.getIntExtra("taskId", -1);
				
				Context context = this.getApplicationContext();

				switch (taskId) 
				{
					// Task ids are distinct codes, not bit flags, so each combination has its own
					// case that lists its steps in order.
					case BackupTasks.TASK_BLACKLIST:
						backupBlacklist(context);
						break;

					case BackupTasks.TASK_WHITELIST:
						backupWhitelist(context);
						break;
	
					case BackupTasks.TASK_GLOBAL_WHITELIST:
						Log.e(TAG, "=== BackupDatabaseIntentService GL===");
						backupServerWhitelist(context);
						break;
						
					case BackupTasks.TASK_SPAM:
						backupSpam(context);
						break;
						
					case BackupTasks.TASK_BLACKLIST_WHITELIST:
						backupBlacklist(context);
						backupWhitelist(context);
						break;
					
					case BackupTasks.TASK_BLACKLIST_WHITELIST_SPAM:	
						backupBlacklist(context);
						backupWhitelist(context);
						backupSpam(context);
						break;
						
					case BackupTasks.TASK_BLOCKED:
						backupBlocked(context);
						break;
						
					case BackupTasks.TASK_BLACKLIST_WHITELIST_BLOCKED:
						backupBlacklist(context);
						backupWhitelist(context);
						backupBlocked(context);
						break;
					
					case BackupTasks.TASK_BLACKLIST_WHITELIST_SPAM_ARCHIVE:
						backupBlacklist(context);
						backupWhitelist(context);
						backupSpam(context);

						
						// The archive step carries its own check against BlockFlags and
						// archive.db. No case handles TASK_ARCHIVE alone, so that id falls through
						// to default here.
						if (BlockFlags.isChanged() || !FileUtils.checkExternalFile(context, "archive.db")) {
							ArchiveDatabaseHelper archive = new ArchiveDatabaseHelper(context);
							archive.setExternalDir(BackupTasks.getPendingBackupPath());
							archive.backupToExternal();
							BlockFlags.clearChanged();
						}

						break;
					
					// TASK_ALL covers the blacklist, whitelist, global whitelist and spam
					// databases; the blocked and archive databases are not part of it.
					case BackupTasks.TASK_ALL:
						backupBlacklist(context);
						backupWhitelist(context);
						backupServerWhitelist(context);
						backupSpam(context);
						break;
						
					default:
						break;
				}
				
			} catch (Exception e) {
				// Because one try wraps the whole switch, a throw in an early step skips the later
				// ones. For TASK_ALL, a blacklist failure leaves the whitelist, global whitelist
				// and spam steps undone.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The flag is cleared only after backupToExternal returns, so if the backup throws the flag
	 * stays set and the next run tries again.
	 */
	private static void backupBlacklist(Context context) {
		if (BlacklistManager.isChanged() || !FileUtils.checkExternalFile(context, "blacklist.db")) {
			BlacklistDatabaseHelper db = new BlacklistDatabaseHelper(context);
			db.setExternalDir(BackupTasks.getPendingBackupPath());
			
			db.backupToExternal();
			
			BlacklistManager.setChanged(false);
		}
	}
	
	private static void backupWhitelist(Context context) {
		if (ThreadManager.isChanged() || !FileUtils.checkExternalFile(context, "whitelist.db")) {
			WhitelistDatabaseHelper db = new WhitelistDatabaseHelper(context);
			db.setExternalDir(BackupTasks.getPendingBackupPath());
			db.backupToExternal();
			
			ThreadManager.setChanged(false);
		}
	}
	
	private static void backupServerWhitelist(Context context) {
		if (WhitelistCache.isChanged() || !FileUtils.checkExternalFile(context, "server_whitelist.db")) {
			GlobalWhitelistDatabaseHelper db = new GlobalWhitelistDatabaseHelper(context);
			db.setExternalDir(BackupTasks.getPendingBackupPath());
			db.backupToExternal();
			
			WhitelistCache.setChanged(false);
		}
	}
	
	private static void backupSpam(Context context) {
		if (SmsQueryConfig.isChanged() || !FileUtils.checkExternalFile(context, SpamDatabaseHelper.DATABASE_NAME)) {
			// Unlike the other steps, this one uses the shared SpamDatabaseHelper instance, so the
			// external dir set here stays on that instance for later callers.
			SpamDatabaseHelper db = SpamDatabaseHelper.getInstance(context);
			db.setExternalDir(BackupTasks.getPendingBackupPath());
			db.backupToExternal();
			
			SmsQueryConfig.reset();
		}
	}
	
	private static void backupBlocked(Context context) {
		if (BlockRecordManager.isChanged() || !FileUtils.checkExternalFile(context, "blocked.db")) {
			BlockedSmsDatabaseHelper db = new BlockedSmsDatabaseHelper(context);
			db.setExternalDir(BackupTasks.getPendingBackupPath());
			db.backupToExternal();
			
			BlockRecordManager.setChanged(false);
		}
	}
}
