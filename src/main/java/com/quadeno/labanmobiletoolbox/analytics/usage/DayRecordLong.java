/*
 * Holds one value per day and pads lists of them into gap-free daily series with zero-valued
 * records, between entries and out to a start and an end capped at now.
 */
package com.quadeno.labanmobiletoolbox.analytics.usage;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.List;

public final class DayRecordLong extends DatedRecord {
    public long value;

    public static void fillMissingDays(List<DayRecordLong> dayRecordList) {
        // The list must be ascending by date, and size() is re-read each pass. Gaps are whole days
        // from integer division, so a 47-hour gap counts as one and gets nothing.
        for (int i = 0; i < dayRecordList.size() - 1; i++) {
            DayRecordLong current = dayRecordList.get(i);
            int dayDifference = (int) ((dayRecordList.get(i + 1).date.getTimeInMillis() - current.date.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            while (dayDifference > 1) {
                DayRecordLong dayRecordLong = new DayRecordLong();
                dayRecordLong.value = 0;
                dayRecordLong.date = Calendar.getInstance();
                // Each new record is one day after index i, which after i++ is the one just added:
                // days 1 and 4 gain days 2 and 3.
                dayRecordLong.date.setTimeInMillis(dayRecordList.get(i).date.getTimeInMillis());
                dayRecordLong.date.add(Calendar.DATE, 1);
                dayRecordList.add(i + 1, dayRecordLong);
                dayDifference--;
                i++;
            }
        }
    }


    public static void padToRange(List<DayRecordLong> dayRecordList, long startDate, long endDate) {
        if (!dayRecordList.isEmpty()) {
            if (endDate > System.currentTimeMillis()) {
                endDate = System.currentTimeMillis();
            }
            // Example: a first record three days after startDate gains three records before it; a
            // negative count adds none.
            int dayDifference = (int) ((dayRecordList.get(0).date.getTimeInMillis() - startDate) / DateUtils.DAY_IN_MILLIS);
            for (int i = 0; i < dayDifference; i++) {
                DayRecordLong dayRecordLong = new DayRecordLong();
                dayRecordLong.value = 0;
                dayRecordLong.date = Calendar.getInstance();
                dayRecordLong.date.setTimeInMillis(dayRecordList.get(0).date.getTimeInMillis());
                dayRecordLong.date.add(Calendar.DATE, -1);
                dayRecordList.add(0, dayRecordLong);
            }
            dayDifference = (int) ((endDate - dayRecordList.get(dayRecordList.size() - 1).date.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            for (int i = 0; i < dayDifference; i++) {
                DayRecordLong dayRecordLong = new DayRecordLong();
                dayRecordLong.value = 0;
                dayRecordLong.date = Calendar.getInstance();
                dayRecordLong.date.setTimeInMillis(dayRecordList.get(dayRecordList.size() - 1).date.getTimeInMillis());
                dayRecordLong.date.add(Calendar.DATE, 1);
                dayRecordList.add(dayRecordLong);
            }
        }
    }

    public DayRecordLong() {
    }

    public DayRecordLong(TrafficSnapshot trafficSnapshot) {
        date = Calendar.getInstance();
        date.setTimeInMillis(trafficSnapshot.startTime);
        value = trafficSnapshot.bytes;
    }
}
