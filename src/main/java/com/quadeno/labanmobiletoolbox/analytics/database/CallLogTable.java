/*
 * Defines the call log table and turns a scan record into a row for it. createSql makes CallLogTbl
 * only when absent, and toContentValues fills every column but _id, storing the timestamp both raw
 * in _time and as dd/MMMM/yyyy text in _date, and the operator by its enum name.
 */
package com.quadeno.labanmobiletoolbox.analytics.database;

import android.content.ContentValues;

import com.quadeno.callsmsblocker.model.ScanRecord;

import java.util.Date;

final class CallLogTable implements LogColumns
{
	static final String createSql =
			"CREATE TABLE IF NOT EXISTS CallLogTbl ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "_date TEXT, "
					+ "_number TEXT, "
					+ "_provider TEXT, "
					+ "_type INTEGER, "
					+ "_time INTEGER, "
					+ "_duration INTEGER, "
					+ "_sim_slot INTEGER DEFAULT 0)";

	static ContentValues toContentValues(ScanRecord scanRecord)
	{
		ContentValues cv = new ContentValues();
		cv.put("_number", scanRecord.text);
		cv.put("_provider", scanRecord.operator.name());
		cv.put("_duration", scanRecord.matchMode);
		cv.put("_time", scanRecord.timestamp);
		cv.put("_date", dateFormat.format(new Date(scanRecord.timestamp)));
		cv.put("_type", scanRecord.status);
		cv.put("_sim_slot", scanRecord.score);
		return cv;
	}
}
