/*
 * Defines the message table and maps a scan result onto one of its rows. The table is created only
 * if absent, with _sim_slot defaulting to 0; the timestamp is stored raw in _time and as
 * dd/MMMM/yyyy text in _date, and the operator by its enum name.
 */
package com.quadeno.labanmobiletoolbox.analytics.database;

import android.content.ContentValues;

import com.quadeno.callsmsblocker.model.ScanResult;

import java.util.Date;

final class MessageTable implements LogColumns
{
	static final String createSql =
			"CREATE TABLE IF NOT EXISTS MessageTbl ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "_date TEXT, "
					+ "_number TEXT, "
					+ "_provider TEXT, "
					+ "_type INTEGER, "
					+ "_content TEXT, "
					+ "_time INTEGER, "
					+ "_sim_slot INTEGER DEFAULT 0)";

	static ContentValues toContentValues(ScanResult scanResult)
	{
		ContentValues cv = new ContentValues();
		cv.put("_number", scanResult.text);
		cv.put("_provider", scanResult.operator.name());
		cv.put("_time", scanResult.timestamp);
		cv.put("_date", dateFormat.format(new Date(scanResult.timestamp)));
		cv.put("_type", scanResult.matchMode);
		cv.put("_content", scanResult.sender);
		cv.put("_sim_slot", scanResult.score);
		return cv;
	}
}
