/*
 * Day records for calls, with two in-place list operations for building a continuous day series.
 * fillMissingDays inserts zero-valued days inside gaps, and padToRange extends the series to a
 * range. Both step by calendar days from neighbouring entries, so the list must already be sorted
 * oldest first and be mutable.
 */
package com.quadeno.labanmobiletoolbox.analytics.usage;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.List;

public final class CallDayRecord extends DatedRecord {
    /**
     * The day's value; every inserted filler carries 0.
     */
    public int value;

    /**
     * Inserts zero-valued days between neighbours more than one day apart. The list must be
     * mutable and sorted oldest first.
     */
    public static void fillMissingDays(List<CallDayRecord> dayRecordList) {
        // size() is read again on each pass, so the bound grows with the inserted fillers and the
        // loop still reaches the last pair.
        for (int i = 0; i < dayRecordList.size() - 1; i++) {
            CallDayRecord current = dayRecordList.get(i);
            // Whole days, truncated: neighbours 3 days 5 hours apart give 3, so two filler days go
            // in.
            int dayDifference = (int) ((dayRecordList.get(i + 1).date.getTimeInMillis() - current.date.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            // For neighbours on day 0 and day 3, fillers for days 1 and 2 go in and i stops on the
            // day-2 filler, so the outer increment lands on the old neighbour.
            while (dayDifference > 1) {
                CallDayRecord dayRecord = new CallDayRecord();
                dayRecord.value = 0;
                // Each filler gets its own Calendar, since add mutates it and a shared instance
                // would move the previous record's date too.
                dayRecord.date = Calendar.getInstance();
                dayRecord.date.setTimeInMillis(dayRecordList.get(i).date.getTimeInMillis());
                // Each filler is the previous entry plus one day; i then moves onto it so the next
                // filler builds on it.
                dayRecord.date.add(Calendar.DATE, 1);
                dayRecordList.add(i + 1, dayRecord);
                dayDifference--;
                i++;
            }
        }
    }

    /**
     * Pads with zero-valued days back to startDate and forward to endDate, capped at now. An empty
     * list is left unchanged, as there is no day to step from.
     */
    public static void padToRange(List<CallDayRecord> dayRecordList, long startDate, long endDate) {
        if (!dayRecordList.isEmpty()) {
            if (endDate > System.currentTimeMillis()) {
                endDate = System.currentTimeMillis();
            }
            // Negative when the first record precedes startDate, so nothing is prepended. A first
            // record 2.5 days after startDate gives 2 days.
            int dayDifference = (int) ((dayRecordList.get(0).date.getTimeInMillis() - startDate) / DateUtils.DAY_IN_MILLIS);
            // Each pass copies the current first record's date minus one day and inserts at index
            // 0, so the fillers run backwards without gaps.
            for (int i = 0; i < dayDifference; i++) {
                CallDayRecord dayRecord = new CallDayRecord();
                dayRecord.value = 0;
                dayRecord.date = Calendar.getInstance();
                dayRecord.date.setTimeInMillis(dayRecordList.get(0).date.getTimeInMillis());
                dayRecord.date.add(Calendar.DATE, -1);
                dayRecordList.add(0, dayRecord);
            }
            // Recomputed from the last record after prepending, against the capped endDate.
            dayDifference = (int) ((endDate - dayRecordList.get(dayRecordList.size() - 1).date.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            // An end 2.7 days after the last record appends two fillers, each one day after the
            // record appended before it.
            for (int i = 0; i < dayDifference; i++) {
                CallDayRecord dayRecord = new CallDayRecord();
                dayRecord.value = 0;
                dayRecord.date = Calendar.getInstance();
                dayRecord.date.setTimeInMillis(dayRecordList.get(dayRecordList.size() - 1).date.getTimeInMillis());
                dayRecord.date.add(Calendar.DATE, 1);
                dayRecordList.add(dayRecord);
            }
        }
    }

}
