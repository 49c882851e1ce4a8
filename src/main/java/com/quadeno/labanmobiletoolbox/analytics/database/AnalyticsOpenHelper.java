/*
 * Creates and migrates the analytics database, which holds call log, message and traffic tables. A
 * new file gets all three tables from their createSql statements. An older file is stepped forward
 * through the version cases, and that path can empty both logs and reset the readers' last-read
 * times and a preference flag.
 */
package com.quadeno.labanmobiletoolbox.analytics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.photo.CallLogReader;
import com.quadeno.labanmobiletoolbox.photo.SmsHelper;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

/**
 * Opens PhoneAnalytics.db at schema version 3. The framework runs onCreate for a new file and
 * onUpgrade for an older one.
 */
final class AnalyticsOpenHelper extends SQLiteOpenHelper
{
	private Context context;
	public AnalyticsOpenHelper(Context context)
	{
		// A null factory uses the default cursor. An existing file with a lower version number
		// triggers onUpgrade when the database is first opened.
		super(context, "PhoneAnalytics.db", null, 3);
		// Kept for onUpgrade, which resets reader times and writes a preference through it.
		this.context = context;
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CallLogTable.createSql);
		db.execSQL(MessageTable.createSql);
		db.execSQL(TrafficTable.createSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The cases have no break, so an upgrade from version 1 also runs the version 2 step. Each
		// case moves the schema forward by one version.
		switch (oldVersion)
		{
			case 1:
			{
				ContentValues callLogValues = new ContentValues();
				callLogValues.put("_provider", MobileOperator.VINAPHONE.name());
				// Matches the raw stored text only, so "0912345678" is tagged VINAPHONE while
				// "+84912345678" is left unchanged.
				db.update("CallLogTbl", callLogValues, "_number LIKE '091%'", null);

				ContentValues messageValues = new ContentValues();
				messageValues.put("_provider", MobileOperator.VINAPHONE.name());
				db.update("MessageTbl", messageValues, "_number LIKE '091%'", null);
			}
			case 2:
			{
				// One builder is reused for both statements, cleared with setLength(0) in between.
				StringBuilder sb = new StringBuilder();
				// onCreate already declares _sim_slot, so this ALTER only reaches databases
				// created before version 3.
				sb.append("ALTER TABLE CallLogTbl ADD COLUMN _sim_slot INTEGER DEFAULT 0");
				db.execSQL(sb.toString());
				sb.setLength(0);
				sb.append("ALTER TABLE MessageTbl ADD COLUMN _sim_slot INTEGER DEFAULT 0");
				db.execSQL(sb.toString());

				// When SdkBridge reports available, both logs are emptied and their last-read
				// times are reset.
				if (SdkBridge.isAvailable())
				{
					db.delete("CallLogTbl", null, null);
					db.delete("MessageTbl", null, null);
					CallLogReader.resetLastReadTime(context);
					SmsHelper.resetLastReadTime(context);
					PrefsUtils.putBoolean(context, "sShowSet2ndNetworkNotificationDialog", true);
				}
			}
			// Ends the switch after the version 2 step. Any other oldVersion matches no case and
			// leaves the schema as it is.
			break;
		}
	}
}
