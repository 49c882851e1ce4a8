package com.quadeno.labanmobiletoolbox.analytics.usage;

import java.util.Calendar;
import java.util.List;

public final class DayRecordInt extends DatedRecord {
    public int value;

    /**
     * Inserts zero-valued days between neighbours more than one day apart. The list must be
     * mutable and sorted oldest first.
     */
    public static void fillMissingDays(List<DayRecordInt> dayRecordList) {
        for (int i = 0; i < dayRecordList.size() - 1; i++) {
            DayRecordInt smsDayRecord = dayRecordList.get(i);
            // Whole days, truncated: neighbours 3 days 5 hours apart give 3, so two filler days go
            // in.
            int dayDifference = (int) ((dayRecordList.get(i + 1).date.getTimeInMillis() - smsDayRecord.date.getTimeInMillis()) / (1000 * 60 * 60 * 24));
            while (dayDifference > 1) {
                DayRecordInt DayRecordInt = new DayRecordInt();
                DayRecordInt.value = 0;
                DayRecordInt.date = Calendar.getInstance();
                DayRecordInt.date.setTimeInMillis(dayRecordList.get(i).date.getTimeInMillis());
                // Each filler is the previous entry plus one day; i then moves onto it so the next
                // filler builds on it.
                DayRecordInt.date.add(Calendar.DATE, 1);
                dayRecordList.add(i + 1, DayRecordInt);
                dayDifference--;
                i++;
            }
        }
    }

    /**
     * Pads with zero-valued days back to startDate and forward to endDate, capped at now. An empty
     * list is left unchanged, as there is no day to step from.
     */
    public static void padToRange(List<DayRecordInt> dayRecordList, long startDate, long endDate) {
        if (!dayRecordList.isEmpty()) {
            if (endDate > System.currentTimeMillis()) {
                endDate = System.currentTimeMillis();
            }
            // Negative when the first record precedes startDate, so nothing is prepended. A first
            // record 2.5 days after startDate gives 2 days.
            int dayDifference = (int) ((dayRecordList.get(0).date.getTimeInMillis() - startDate) / (1000 * 60 * 60 * 24));
            for (int i = 0; i < dayDifference; i++) {
                DayRecordInt DayRecordInt = new DayRecordInt();
                DayRecordInt.value = 0;
                DayRecordInt.date = Calendar.getInstance();
                DayRecordInt.date.setTimeInMillis(dayRecordList.get(0).date.getTimeInMillis());
                DayRecordInt.date.add(Calendar.DATE, -1);
                dayRecordList.add(0, DayRecordInt);
            }
            // Recomputed from the last record after prepending, against the capped endDate.
            dayDifference = (int) ((endDate - dayRecordList.get(dayRecordList.size() - 1).date.getTimeInMillis()) / (1000 * 60 * 60 * 24));
            for (int i = 0; i < dayDifference; i++) {
                DayRecordInt DayRecordInt = new DayRecordInt();
                DayRecordInt.value = 0;
                DayRecordInt.date = Calendar.getInstance();
                DayRecordInt.date.setTimeInMillis(dayRecordList.get(dayRecordList.size() - 1).date.getTimeInMillis());
                DayRecordInt.date.add(Calendar.DATE, 1);
                dayRecordList.add(DayRecordInt);
            }
        }
    }

}
