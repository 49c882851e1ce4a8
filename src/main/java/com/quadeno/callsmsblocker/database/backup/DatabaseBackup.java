/*
 * Extends SQLiteOpenHelper with copying of the database file between the app's internal database
 * directory and a folder on external storage. The constructor fixes both directories,
 * setExternalDir can redirect the external one, backupToExternal overwrites the external copy, and
 * restoreFromExternal copies it back only when the internal database cannot be opened. Subclasses
 * supply the file name.
 */
package com.quadeno.callsmsblocker.database.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public abstract class DatabaseBackup extends SQLiteOpenHelper {

	public String externalDbDir;
	/**
	 * Static, so all instances share it and the most recently constructed one sets it.
	 */
	public static String internalDbDir;

	public DatabaseBackup(final Context context,
			final String databaseName, final int databaseVersion) {

		super(context, databaseName, null, databaseVersion);
		
		String packageName = context.getApplicationContext()
				.getPackageName();
		
		StringBuilder sbExternalPath = new StringBuilder();
		sbExternalPath.append(Environment.getExternalStorageDirectory())
		.append(File.separator).append(packageName).append(File.separator);

		internalDbDir = context.getDatabasePath(databaseName).getParent() + File.separator;
		externalDbDir = sbExternalPath.toString();

	}

	public final void setExternalDir(String dirName) {
		if (!TextUtils.isEmpty(dirName)) {

			StringBuilder sbPath = new StringBuilder();
			// Resolved under the external storage root, so "backups" becomes the root plus
			// "/backups/", while an empty name keeps the current folder.
			sbPath.append(Environment.getExternalStorageDirectory())
			.append(File.separator).append(dirName).append(File.separator);
			externalDbDir = sbPath.toString();
		}
	}

	private boolean databaseExists() {
		SQLiteDatabase db = null;
		boolean exists = false;

		try {
			StringBuilder path = new StringBuilder();
			path.append(internalDbDir).append(
					getDatabaseName());
			// A read-only open of the exact file never creates it; an SQLiteException counts as
			// missing, and the finally block releases the handle.
			db = SQLiteDatabase.openDatabase(path
					.toString(), null,
					SQLiteDatabase.OPEN_READONLY);
			if (db != null) {
				exists = true;
			}
		} catch (SQLiteException ex) {
			// the database cannot be opened, so it is treated as missing
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return exists;
	}

	@Override
	public abstract String getDatabaseName();

	public final void backupToExternal() {
		String fileName;
		File destDir;
		File backupFile;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			destDir = new File(externalDbDir);
			if (!destDir.exists()) {
				// mkdir makes only the last level and its result is not checked, so a failure
				// shows up as an IOException from createNewFile below.
				destDir.mkdir();
			}

			fileName = getDatabaseName();
			backupFile = new File(externalDbDir, fileName);
			if (backupFile.exists()) {
				backupFile.delete();
			}

			try {
				backupFile.createNewFile();

				FileUtils.copyFile(new File(internalDbDir, fileName), backupFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void restoreFromExternal() {
		File externalDir;
		SQLiteDatabase db = null;
		File sourceFile;
		String state;
		String fileName;
		
		if (!databaseExists()) {
			try {
				// getReadableDatabase creates the database if needed, so the app still has a
				// usable empty database when no backup gets copied.
				db = this.getReadableDatabase();
				state = Environment.getExternalStorageState();

				if (Environment.MEDIA_MOUNTED.equals(state)
						|| Environment.MEDIA_MOUNTED_READ_ONLY
								.equals(state)) {
					externalDir = new File(this.externalDbDir);
					if (!externalDir.exists()) {
						return;
					}

					fileName = getDatabaseName();
					sourceFile = new File(this.externalDbDir, fileName);
					if (!(sourceFile.exists() && sourceFile
							.canRead())) {
						return;
					}

					try {
						// The helper's connection is closed before its file is overwritten by the
						// copy.
						db.close();
						FileUtils.copyFile(sourceFile, new File(internalDbDir, fileName));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} finally {
				// Also runs on the early returns, which would otherwise leave the database opened
				// above still open.
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
}
