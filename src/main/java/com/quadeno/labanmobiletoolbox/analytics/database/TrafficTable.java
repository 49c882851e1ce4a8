/*
 * Defines the traffic table and turns a traffic snapshot into a row holding network type, byte
 * count, and start and end times. _date is formatted from the start time, not the end time,
 * through the shared dd/MMMM/yyyy formatter.
 */
package com.quadeno.labanmobiletoolbox.analytics.database;

import android.content.ContentValues;

import com.quadeno.labanmobiletoolbox.analytics.usage.TrafficSnapshot;

import java.util.Date;

final class TrafficTable implements LogColumns
{
	static final String createSql =
			"CREATE TABLE IF NOT EXISTS TrafficTbl ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "_date INTEGER, "
					+ "_type INTEGER, "
					+ "_bytes INTEGER, "
					+ "_starttime INTEGER, "
					+ "_endtime INTEGER) ";

	static ContentValues toContentValues(TrafficSnapshot snapshot)
	{
		ContentValues cv = new ContentValues();
		cv.put("_type", snapshot.networkType);
		cv.put("_bytes", snapshot.bytes);
		cv.put("_date", dateFormat.format(new Date(snapshot.startTime)));
		cv.put("_starttime", snapshot.startTime);
		cv.put("_endtime", snapshot.endTime);
		return cv;
	}
}
