/*
 * Day records for messages, with the same two list operations as the call records. Gaps between
 * sorted neighbours are filled with zero days, and the series is padded toward a start and a
 * capped end. Every change happens in place on the caller's list, which must therefore be mutable
 * and ordered oldest first.
 */
package com.quadeno.labanmobiletoolbox.analytics.usage;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.List;

public final class MessageDayRecord extends DatedRecord {
    /**
     * The day's value; inserted filler days always hold 0.
     */
    public int value;

    /**
     * Same gap filling as CallDayRecord: sorted, mutable list, zero-valued fillers one day apart.
     */
    public static void fillMissingDays(List<MessageDayRecord> dayRecordList) {
        // The bound is re-read each pass because fillers lengthen the list while it is walked.
        for (int i = 0; i < dayRecordList.size() - 1; i++) {
            MessageDayRecord current = dayRecordList.get(i);
            // Truncated whole days, e.g. 49 hours gives 2, so one filler is inserted.
            int dayDifference = (int) ((dayRecordList.get(i + 1).date.getTimeInMillis() - current.date.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            // Neighbours on days 4 and 7 get fillers for days 5 and 6. i then sits on the day-6
            // filler, so the next outer pass starts at day 7.
            while (dayDifference > 1) {
                MessageDayRecord dayRecord = new MessageDayRecord();
                dayRecord.value = 0;
                // A fresh Calendar per filler keeps the neighbour's date from moving when add
                // runs.
                dayRecord.date = Calendar.getInstance();
                dayRecord.date.setTimeInMillis(dayRecordList.get(i).date.getTimeInMillis());
                dayRecord.date.add(Calendar.DATE, 1);
                dayRecordList.add(i + 1, dayRecord);
                dayDifference--;
                i++;
            }
        }
    }

    /**
     * startDate is the range start and endDate the end, capped at now, both in epoch milliseconds.
     * An empty list is not padded.
     */
    public static void padToRange(List<MessageDayRecord> dayRecordList, long startDate, long endDate) {
        if (!dayRecordList.isEmpty()) {
            // Only an end in the future is trimmed; a past endDate is used as given.
            if (endDate > System.currentTimeMillis()) {
                endDate = System.currentTimeMillis();
            }
            // A first record before startDate gives a negative count and nothing is prepended.
            int dayDifference = (int) ((dayRecordList.get(0).date.getTimeInMillis() - startDate) / DateUtils.DAY_IN_MILLIS);
            // A first record 3 days after startDate prepends fillers dated 1, 2 and 3 days before
            // it, each built from the newest head.
            for (int i = 0; i < dayDifference; i++) {
                MessageDayRecord dayRecord = new MessageDayRecord();
                dayRecord.value = 0;
                dayRecord.date = Calendar.getInstance();
                dayRecord.date.setTimeInMillis(dayRecordList.get(0).date.getTimeInMillis());
                dayRecord.date.add(Calendar.DATE, -1);
                dayRecordList.add(0, dayRecord);
            }
            // Measured from the last record, which already includes any prepended days.
            dayDifference = (int) ((endDate - dayRecordList.get(dayRecordList.size() - 1).date.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            // Each appended filler steps one day past the current tail. An end less than a day
            // after the tail appends nothing.
            for (int i = 0; i < dayDifference; i++) {
                MessageDayRecord dayRecord = new MessageDayRecord();
                dayRecord.value = 0;
                dayRecord.date = Calendar.getInstance();
                dayRecord.date.setTimeInMillis(dayRecordList.get(dayRecordList.size() - 1).date.getTimeInMillis());
                dayRecord.date.add(Calendar.DATE, 1);
                dayRecordList.add(dayRecord);
            }
        }
    }

}
