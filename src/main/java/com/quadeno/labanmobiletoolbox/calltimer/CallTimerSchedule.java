/*
 * Decides whether the current time falls inside the user's call-timer schedule. It returns true
 * whenever scheduling is turned off; otherwise it compares the present moment with the stored
 * start and end times, including windows that cross midnight.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.content.Context;

import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import java.util.Calendar;

public final class CallTimerSchedule {

    public static String lastNumber;

    /**
     * Example: a 22:00 to 06:00 window at 23:00 moves the end to tomorrow 06:00:59, so the result
     * is true. At 03:00 it moves the start to yesterday 22:00, so the result is true. At 12:00 the
     * end moves to tomorrow, but now is before today's 22:00, so the result is false.
     */
    public static boolean isWithinSchedule(final Context context) {
        if (AppSettings.isCallTimerScheduled(context)) {
            int[] from = AppSettings.getCallTimerScheduleFrom(context);
            int[] to = AppSettings.getCallTimerScheduleTo(context);

            Calendar fromCal = Calendar.getInstance();
            fromCal.set(Calendar.HOUR_OF_DAY, from[0]);
            fromCal.set(Calendar.MINUTE, from[1]);
            fromCal.set(Calendar.SECOND, 0);

            Calendar toCal = Calendar.getInstance();
            toCal.set(Calendar.HOUR_OF_DAY, to[0]);
            toCal.set(Calendar.MINUTE, to[1]);
            // The end is set to second 59, so the end minute itself still counts as inside; if
            // start and end are equal, the window is that single minute.
            toCal.set(Calendar.SECOND, 59);

            Calendar now = Calendar.getInstance();
            // When the start is later than the end, the window spans midnight: before today's end
            // it began yesterday, otherwise the end moves to the next day.
            if (fromCal.after(toCal)) {
                if (now.after(toCal)) {
                    toCal.add(Calendar.DATE, 1);
                } else {
                    fromCal.add(Calendar.DATE, -1);
                }
            }

            if (now.before(fromCal) || now.after(toCal)) {
                return false;
            }
        }
        return true;
    }

}
