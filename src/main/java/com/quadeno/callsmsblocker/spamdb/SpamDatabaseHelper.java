/*
 * Owns the spam SQLite database of message threads and their messages, built on the DatabaseBackup
 * base so it can be backed up and restored. getInstance hands out one shared instance. Triggers
 * keep each thread's unread count in step with its messages, and on insert also its date and
 * snippet. onUpgrade rebuilds threads and messages from the rows of a table named spam.
 */
package com.quadeno.callsmsblocker.spamdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadeno.callsmsblocker.database.backup.DatabaseBackup;

public final class SpamDatabaseHelper extends DatabaseBackup {
	private static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "spam.db";

	private static SpamDatabaseHelper instance = null;

	private SpamDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper. The Context from the
	 * first call is the one kept, and later arguments are ignored.
	 */
	public static synchronized SpamDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SpamDatabaseHelper(context);
		}

		return instance;
	}

	@Override
	public String getDatabaseName() {
		return DATABASE_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// unread is a cached count that the triggers below maintain; seen defaults to 1.
		db.execSQL("CREATE TABLE IF NOT EXISTS threads("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "address TEXT,"
				+ "date INTEGER DEFAULT 0,"
				+ "snippet TEXT,"
				+ "unread INTEGER DEFAULT 0,"
				+ "seen INTEGER DEFAULT 1" + ")");

		// thread_id links each message to threads._id, and both triggers key on it.
		db.execSQL("CREATE TABLE IF NOT EXISTS messages("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "thread_id INTEGER,"
				+ "address TEXT,"
				+ "body TEXT,"
				+ "date INTEGER,"
				+ "sim_id INTEGER,"
				+ "imsi TEXT,"
				+ "read INTEGER DEFAULT 0" + ")");
		
		// Indexes
        db.execSQL("CREATE INDEX IF NOT EXISTS thread_id_index ON messages (thread_id);");
				
		// Triggers
        db.execSQL(" CREATE TRIGGER IF NOT EXISTS update_thread_unread_count_on_update_message_read_status " 
        		+ "AFTER UPDATE OF read ON messages "
        		+ "BEGIN"
        		+ "\tUPDATE threads"
        		+ "\tSET unread = "
        		+ "(SELECT COUNT(*)"
        		+ "\t\t\t\t\tFROM messages"
        		+ "\t\t\t\t\tWHERE read = 0 AND thread_id = threads._id)"
        		+ "\tWHERE threads._id = new.thread_id; "
        		+ "END");
        
        // Runs after every insert: it copies the new message's date and body into its thread and
        // recounts unread. A message whose thread_id matches no thread changes nothing.
        db.execSQL(" CREATE TRIGGER IF NOT EXISTS update_thread_on_insert_new_message " 
        		+ "AFTER INSERT ON messages "
        		+ "BEGIN"
        		+ "\tUPDATE threads"
        		+ "\tSET"
        		+ "\t\tdate = new.date,"
        		+ "\t\tsnippet = new.body,"
        		+ "\t\tunread = "
        		+ "(SELECT COUNT(*)"
        		+ "\t\t\t\t\tFROM messages"
        		+ "\t\t\t\t\tWHERE read = 0 AND thread_id = threads._id)"
        		+ "\tWHERE threads._id = new.thread_id; END;");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate runs first, outside the transaction, so the tables and triggers exist before
		// the copy. Its IF NOT EXISTS clauses make it harmless when they already do.
		onCreate(db);
		
		db.beginTransaction();
		try {
			db.execSQL(" INSERT INTO threads(address)" +
				       " SELECT DISTINCT _address FROM spam;");
			
			// These messages are inserted without a thread_id, so the insert trigger matches no
			// thread. That is why the thread fields are recomputed at the end.
			db.execSQL(" INSERT INTO messages(address, body, date, read)" +
				       " SELECT _address, _body, _date, _read FROM spam;");
			
			// Links each message to the thread with the same address; one thread per distinct
			// address was created just above.
			db.execSQL(" UPDATE messages" +
					   " SET thread_id = (SELECT _id FROM threads WHERE address = messages.address);");
			
		    // Sets each thread's date and snippet from its newest message and unread from its
		    // messages with read = 0. Example: messages dated 5 and 9 with read 1 and 0 give date
		    // 9, that body as snippet, and unread 1.
		    db.execSQL(" UPDATE threads SET" +
					   "\tdate \t= (SELECT date" +
					   "\t\t\t\tFROM (SELECT date, thread_id FROM messages WHERE address=threads.address ORDER BY date DESC LIMIT 1) )," +
    				   "\tsnippet = (SELECT snippet" +
					   "\t\t\t\tFROM (SELECT thread_id, date, body AS snippet FROM messages WHERE address=threads.address ORDER BY date DESC LIMIT 1) )," +
					   "\tunread \t= (SELECT COUNT(*)" +
					   "\t\t\t\tFROM messages" +
					   "\t\t\t\tWHERE read=0 AND address=threads.address);");
		    
			db.setTransactionSuccessful();
		} catch (Throwable e) {
		    // Any failure, such as a missing spam table, is logged. The finally block then ends
		    // the transaction without success, which rolls back the copied rows while the tables
		    // from onCreate remain.
		    Log.e("SpamDatabaseHelper", e.toString(), e);
		    return;
		} finally {
			db.endTransaction();
		}
	}

}
