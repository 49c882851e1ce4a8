/*
 * Formats times and durations for display, following the device's 12/24-hour setting. The date
 * formats are shared static instances. formatRelativeTime picks plain time, a yesterday or
 * two-days-ago phrase, or a short or full date by comparing a timestamp with local midnight. Two
 * helpers compute fixed times on the current local day.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.quadeno.labanmobiletoolbox.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtils {

	/**
	 * The four date formats use the locale constant reached through DiacriticsRemover. The full
	 * formats include the year; the short ones leave it out.
	 */
	private static final SimpleDateFormat fullDateFormat24 = new SimpleDateFormat("H:mm d/MM/yyyy", DiacriticsRemover.VIETNAMESE);
	private static final SimpleDateFormat fullDateFormat12 = new SimpleDateFormat("h:mm a d/MM/yyyy", DiacriticsRemover.VIETNAMESE);
	private static final SimpleDateFormat shortDateFormat24 = new SimpleDateFormat("H:mm d/MM", DiacriticsRemover.VIETNAMESE);
	private static final SimpleDateFormat shortDateFormat12 = new SimpleDateFormat("h:mm a d/MM", DiacriticsRemover.VIETNAMESE);
	/**
	 * Time-only formats use Locale.US, so digits and the AM/PM marker do not change with the
	 * device locale.
	 */
	private static final SimpleDateFormat time24Format = new SimpleDateFormat("HH:mm", Locale.US);
	private static final SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm a", Locale.US);

	/**
	 * Picks between the 24-hour and 12-hour pattern each time it is called, so a change to the
	 * system setting takes effect at once.
	 */
	public static SimpleDateFormat getFullDateFormat(Context context) {
		return DateFormat.is24HourFormat(context) ? fullDateFormat24 : fullDateFormat12;
	}

	public static SimpleDateFormat getShortDateFormat(Context context) {
		return DateFormat.is24HourFormat(context) ? shortDateFormat24 : shortDateFormat12;
	}

	public static String formatDuration(Context context, long duration) {
		return formatDuration(context, duration, false);
	}

	/**
	 * Duration is in seconds and is split into hours, minutes and seconds. For example, 3725 gives
	 * 1 hour; 125 remains, giving 2 minutes and 5 seconds. Those three values go to the hh:mm:ss
	 * resource. An input of 125 gives 2 and 5 and uses the mm:ss resource. The spaced flag picks
	 * the resource variants with spacing around the separators.
	 */
	public static String formatDuration(Context context, long duration, boolean shouldIncludeSeparatorSpacing) {
		// hh:mm:ss
		long hours = 0L;
		// Below one hour this step is skipped. A negative input skips both steps and is passed
		// through as the seconds value.
		if (duration >= 3600L) {
			hours = duration / 3600L;
			duration -= 3600L * hours;
		}
		// mm:ss
		long minutes = 0L;
		if (duration >= 60L) {
			minutes = duration / 60L;
			duration -= 60L * minutes;
		}
		// ss
		long seconds = duration;
		// The hours field appears only when it is non-zero, so durations under an hour never show
		// a leading zero hour.
		return hours > 0L ? context.getString(shouldIncludeSeparatorSpacing ? R.string.time_format_pattern_hhmmss_spaced : R.string.time_format_pattern_hhmmss, hours, minutes, seconds) : context
		        .getString(shouldIncludeSeparatorSpacing ? R.string.time_format_pattern_mmss_spaced : R.string.time_format_pattern_mmss, minutes, seconds);
	}

	public static String formatRelativeTime(Context context, long timestamp) {
		long startOfToday = getStartOfToday();

		long oneDay = DateUtils.DAY_IN_MILLIS;
		// The yesterday and twoDaysAgo boundaries are found by subtracting whole days in
		// milliseconds from local midnight.
		long yesterday = startOfToday - oneDay;

		long twoDaysAgo = yesterday - oneDay;

		SimpleDateFormat timeFormat = (DateFormat.is24HourFormat(context) ? time24Format : time12Format);
		String time = timeFormat.format(new Date(timestamp));

		// The comparisons are strict, so a timestamp exactly at midnight falls into the earlier
		// day's bucket. Future timestamps count as today and show time only.
		if (timestamp > startOfToday) {
			return time;
		} else if (timestamp > yesterday) {
			return context.getString(R.string.relative_time_yesterday, time);
		} else if (timestamp > twoDaysAgo) {
			return context.getString(R.string.relative_time_2day_ago, time);
		} else {
			Calendar cReceivedCalendar = Calendar.getInstance();
			cReceivedCalendar.setTimeInMillis(timestamp);

			Calendar cNowCalendar = Calendar.getInstance();
			// Older timestamps show a short date without the year when the year matches the
			// current one, and the full date otherwise.
			boolean sameYear = cReceivedCalendar.get(Calendar.YEAR) == cNowCalendar.get(Calendar.YEAR);

			return sameYear ? getShortDateFormat(context).format(new Date(timestamp)) : getFullDateFormat(
			        context).format(new Date(timestamp));
		}
	}

	public static long getStartOfToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Returns 10:00:00.000 in local time on the current day, even when that time has already
	 * passed.
	 */
	public static long getTenAmToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
