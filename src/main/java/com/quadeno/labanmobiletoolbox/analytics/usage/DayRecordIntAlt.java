package com.quadeno.labanmobiletoolbox.analytics.usage;

import java.util.Calendar;
import java.util.List;

public final class DayRecordIntAlt extends DatedRecord {
    public int value;

    /**
     * Same gap filling as DayRecordInt: sorted, mutable list, zero-valued fillers one day apart.
     */
    public static void fillMissingDays(List<DayRecordIntAlt> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            DayRecordIntAlt DayRecordIntAlt = list.get(i);
            // Truncated whole days, e.g. 49 hours gives 2, so one filler is inserted.
            int j = (int) ((list.get(i + 1).date.getTimeInMillis() - DayRecordIntAlt.date.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            while (j > 1) {
                DayRecordIntAlt messageBytes1 = new DayRecordIntAlt();
                messageBytes1.value = 0;
                messageBytes1.date = Calendar.getInstance();
                messageBytes1.date.setTimeInMillis(list.get(i).date.getTimeInMillis());
                messageBytes1.date.add(Calendar.DATE, 1);
                list.add(i + 1, messageBytes1);
                j--;
                i++;
            }
        }
    }

    /**
     * j is the range start and j1 the end, capped at now, both in epoch milliseconds. An empty
     * list is not padded.
     */
    public static void padToRange(List<DayRecordIntAlt> list, long j, long j1) {
        if (!list.isEmpty()) {
            if (j1 > System.currentTimeMillis()) {
                j1 = System.currentTimeMillis();
            }
            // A first record before j gives a negative count and nothing is prepended.
            int j2 = (int) ((list.get(0).date.getTimeInMillis() - j) / (24 * 60 * 60 * 1000));
            for (int i = 0; i < j2; i++) {
                DayRecordIntAlt DayRecordIntAlt = new DayRecordIntAlt();
                DayRecordIntAlt.value = 0;
                DayRecordIntAlt.date = Calendar.getInstance();
                DayRecordIntAlt.date.setTimeInMillis(list.get(0).date.getTimeInMillis());
                DayRecordIntAlt.date.add(Calendar.DATE, -1);
                list.add(0, DayRecordIntAlt);
            }
            // Measured from the last record, which already includes any prepended days.
            j2 = (int) ((j1 - list.get(list.size() - 1).date.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            for (int i = 0; i < j2; i++) {
                DayRecordIntAlt DayRecordIntAlt = new DayRecordIntAlt();
                DayRecordIntAlt.value = 0;
                DayRecordIntAlt.date = Calendar.getInstance();
                DayRecordIntAlt.date.setTimeInMillis(list.get(list.size() - 1).date.getTimeInMillis());
                DayRecordIntAlt.date.add(Calendar.DATE, 1);
                list.add(DayRecordIntAlt);
            }
        }
    }

}
