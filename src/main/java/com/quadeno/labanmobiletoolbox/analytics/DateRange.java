/*
 * Describes a date range chosen in the analytics screens and turns it into start and end times in
 * milliseconds. Each instance holds a DateRangeType and, for custom ranges, explicit start and end
 * values. getLabel and getRangeMillis both switch on a case number looked up through the lazily
 * built ordinalMap. The class is Parcelable so a range can travel in intent extras, and
 * setupSpinner makes a DateRangeAdapter both the adapter and the selection listener of a spinner.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Spinner;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import java.util.Calendar;

public class DateRange implements Parcelable {
	/**
	 * Indexed by DateRangeType ordinal and holds the case number used by the switches: 1 this
	 * month, 2 last month, 3 seven days, 4 user cycle, 5 custom.
	 */
	private static int[] ordinalMap;
	
	/**
	 * Built on first use and cached afterwards; any slot left unset stays 0, which getLabel maps
	 * to null and getRangeMillis treats like this month.
	 */
	private static int[] buildOrdinalMap() {
		if (ordinalMap != null)
			return ordinalMap;
		
		ordinalMap = new int[DateRangeType.values().length];
		
		// Each lookup catches NoSuchFieldError, so a constant absent at run time leaves its slot
		// at 0 instead of failing the whole map.
		try {
			int ordinal = DateRangeType.CUSTOM.ordinal();
			ordinalMap[ordinal] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			int ordinal = DateRangeType.LAST_MONTH.ordinal();
			ordinalMap[ordinal] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			int ordinal = DateRangeType.SEVEN_DAYS.ordinal();
			ordinalMap[ordinal] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			int ordinal = DateRangeType.THIS_MONTH.ordinal();
			ordinalMap[ordinal] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			int ordinal = DateRangeType.USER_CYCLE.ordinal();
			ordinalMap[ordinal] = 4;
		} catch (NoSuchFieldError e) {
		}
		
		return ordinalMap;
	}
	
	public static DateRangeAdapter setupSpinner(Spinner spinner, Context context,
			DateRangeListener dateRangeListener) {
		DateRangeAdapter dateAdapter = new DateRangeAdapter(context, dateRangeListener);
		spinner.setOnItemSelectedListener(dateAdapter);
		spinner.setAdapter(dateAdapter);
		return dateAdapter;
	}

	// one instance of each range type
	static DateRange[] allRanges() {
		return new DateRange[] {new DateRange(DateRangeType.THIS_MONTH), new DateRange(DateRangeType.LAST_MONTH),
				new DateRange(DateRangeType.SEVEN_DAYS), new DateRange(DateRangeType.USER_CYCLE),
				new DateRange(DateRangeType.CUSTOM)};
	}

	public static DateRange thisMonth() {
		return new DateRange(DateRangeType.THIS_MONTH);
	}

	public static DateRange userCycle() {
		return new DateRange(DateRangeType.USER_CYCLE);
	}

	DateRangeType rangeType;

	/**
	 * A value of -1 means unset; for a custom range getRangeMillis fills both fields on its first
	 * call.
	 */
	long startMillis = -1;
	long endMillis = -1;

	public static final Parcelable.Creator CREATOR = new DateRangeCreator();

	DateRange(DateRangeType type) {
		this.rangeType = type;
	}

	/**
	 * Stores the bounds without checking that start is not after end; only the custom case reads
	 * them.
	 */
	public final void setRange(long start, long end) {
		startMillis = start;
		endMillis = end;
	}

	/**
	 * Returns null for a type whose case number is 0.
	 */
	public final String getLabel(Context context) {
		switch (buildOrdinalMap()[rangeType.ordinal()]) {
		case 1:
			return context.getString(R.string.this_month);
		case 2:
			return context.getString(R.string.last_month);
		case 3:
			return context.getString(R.string.last_7_days);
		case 4:
			return context.getString(R.string.billing_cycle);
		case 5:
			return context.getString(R.string.custom);
		}
		return null;
	}

	public final long[] getRangeMillis(Context context) {
		long start = 0;
		long end = 0;
		// Works from the current local time, and every case below starts from today at
		// 00:00:00.000.
		Calendar calendar = Calendar.getInstance();

		// Zero out milliseconds for all times
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.getTimeInMillis();

		// Zero out time for start queries
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		switch (buildOrdinalMap()[rangeType.ordinal()]) {
		// Also reached by case 1, this month: start is the 1st at 00:00:00, and setting SECOND to
		// -1 on the lenient calendar rolls the next month's 1st back one second, e.g. 1 Mar
		// 00:00:00 to 31 Mar 23:59:59.
		default:
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			start = calendar.getTimeInMillis();

			calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.SECOND, -1);
			end = calendar.getTimeInMillis();
			break;
		case 2:
			// Going back one second from this month's 1st gives the last second of last month, and
			// resetting the day and time then gives its start, e.g. on 10 Mar in a non-leap year,
			// 1 Feb 00:00:00 to 28 Feb 23:59:59.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.SECOND, -1);
			end = calendar.getTimeInMillis();

			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			start = calendar.getTimeInMillis();
			break;
		case 3:
			// The range ends one second before today begins and covers seven full days before
			// today, e.g. on 10 Mar from 3 Mar 00:00:00 to 9 Mar 23:59:59.
			calendar.add(Calendar.SECOND, -1);
			end = calendar.getTimeInMillis();

			calendar.add(Calendar.DAY_OF_MONTH, -6);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			start = calendar.getTimeInMillis();
			break;
		// Billing cycle. If today falls before the cycle day, the cycle began last month. Both
		// ends are clamped to month length. E.g. cycle day 15 on 10 Mar gives start 15 Feb 00:00
		// and end 14 Mar 23:59:59; cycle day 1 runs to the end of the same month.
		case 4:
			int cycleday = AppSettings.getCycleStartDate(context);

			int endDay = cycleday > 1 ? cycleday - 1 : 31;

			if (cycleday > calendar.get(Calendar.DAY_OF_MONTH)) {
				calendar.add(Calendar.MONTH, -1);
			}

			// The comparison above uses the unclamped cycle day, so on 28 Feb with cycle day 31
			// the calendar moves to 28 Jan, start becomes 31 Jan, and the end clamps to 28 Feb
			// 23:59:59.
			int dayLim = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			calendar.set(Calendar.DAY_OF_MONTH, cycleday > dayLim ? dayLim : cycleday);

			start = calendar.getTimeInMillis();

			calendar.add(Calendar.MONTH, cycleday > 1 ? 1 : 0);
			dayLim = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			calendar.set(Calendar.DAY_OF_MONTH, endDay > dayLim ? dayLim : endDay);
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);

			end = calendar.getTimeInMillis();
			break;
		case 5:
			// Missing bounds are written back into the fields, so later calls return the same
			// range; by default the end is today at 23:59:59 and the start is one month earlier at
			// 00:00:00, e.g. 10 Feb to 10 Mar.
			if (endMillis == -1) {
				Calendar tmp = Calendar.getInstance();
				tmp.set(Calendar.HOUR_OF_DAY, 23);
				tmp.set(Calendar.MINUTE, 59);
				tmp.set(Calendar.SECOND, 59);
				endMillis = tmp.getTimeInMillis();
			}
			if (startMillis == -1) {
				Calendar tmp = Calendar.getInstance();
				tmp.setTimeInMillis(endMillis);
				tmp.set(Calendar.HOUR_OF_DAY, 0);
				tmp.set(Calendar.MINUTE, 0);
				tmp.set(Calendar.SECOND, 0);
				tmp.add(Calendar.MONTH, -1);
				startMillis = tmp.getTimeInMillis();
			}
			start = startMillis;
			end = endMillis;
		}
		
		return new long[] {start, end};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the type by name, then start and end, and a reader must take them in that order.
		dest.writeString(rangeType.name());
		dest.writeLong(startMillis);
		dest.writeLong(endMillis);
	}
}
