/*
 * Defines the task ids that choose which databases to back up or restore. It starts
 * BackupDatabaseIntentService for a backup and restores a single database directly on the caller's
 * thread. Both directions take their external directory from the same private backupPath field.
 */
package com.quadeno.callsmsblocker.util;

import android.content.Context;
import android.content.Intent;

import com.quadeno.callsmsblocker.database.BlockedSmsDatabaseHelper;
import com.quadeno.callsmsblocker.database.ArchiveDatabaseHelper;
import com.quadeno.callsmsblocker.database.BlacklistDatabaseHelper;
import com.quadeno.callsmsblocker.database.GlobalWhitelistDatabaseHelper;
import com.quadeno.callsmsblocker.database.WhitelistDatabaseHelper;
import com.quadeno.callsmsblocker.database.backup.DatabaseBackup;
import com.quadeno.callsmsblocker.spamdb.SpamDatabaseHelper;

public class BackupTasks {
	private static final String TAG = BackupTasks.class.getSimpleName();
	
	public static final String getBackupPath() {
		return backupPath;
	}
	
	/**
	 * Ids are distinct codes rather than bit flags. For example, 0x03 means the global whitelist,
	 * not blacklist plus whitelist, which has its own id 0x05.
	 */
	public static final int TASK_BLACKLIST 						= 0x01;
	public static final int TASK_WHITELIST 						= 0x02;
	public static final int TASK_GLOBAL_WHITELIST 				= 0x03;
	public static final int TASK_SPAM 							= 0x04;
	public static final int TASK_BLOCKED 						= 0x07;
	public static final int TASK_ARCHIVE 						= 0x0A;
	
	public static final int TASK_BLACKLIST_WHITELIST 			= 0x05;
	public static final int TASK_BLACKLIST_WHITELIST_SPAM 		= 0x06;
	public static final int TASK_BLACKLIST_WHITELIST_BLOCKED 	= 0x08;
	
	public static final int TASK_BLACKLIST_WHITELIST_SPAM_ARCHIVE = 0x09;
	
	public static final int TASK_ALL 							= 0x64;
	
	private static String backupPath = "";
	
	/**
	 * Only single-database ids pick a helper. Combination ids and TASK_ALL fall to default, leave
	 * db null and restore nothing.
	 */
	public static void restoreBackup(final Context context, int taskId) 
	{
		DatabaseBackup db = null;
		
		switch (taskId) 
		{
			case TASK_BLACKLIST:
				db = new BlacklistDatabaseHelper(context);
				break;

			case TASK_WHITELIST:
				db = new WhitelistDatabaseHelper(context);
				break;

			case TASK_GLOBAL_WHITELIST:
				db = new GlobalWhitelistDatabaseHelper(context);
				break;
				
			case TASK_SPAM:	
				// Spam reuses the shared singleton, while every other case builds a fresh helper.
				db =  SpamDatabaseHelper.getInstance(context);
				break;
				
			case TASK_BLOCKED:
				db = new BlockedSmsDatabaseHelper(context);
				break;
				
			case TASK_ARCHIVE:
				db = new ArchiveDatabaseHelper(context);
				break;
			default:
				break;
		}
		
		if (db != null)
		{
			db.setExternalDir(backupPath);
			db.restoreFromExternal();
		}
	}
	
	/**
	 * Returns right after startService; the backup runs later on the service's worker thread,
	 * which reads the taskId extra.
	 */
	public static void scheduleBackupTask(Context context, int taskId) 
	{
		Intent i = new Intent(context, BackupDatabaseIntentService.class);
		
		i.putExtra("taskId", taskId);
		
		context.startService(i);
	}
	
	/**
	 * Returns the same field as getBackupPath; the service calls it for every backup step.
	 */
	public static String getPendingBackupPath() {
		return backupPath;
	}
}
