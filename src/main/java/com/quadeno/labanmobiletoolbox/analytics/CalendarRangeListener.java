/*
 * Callback that receives the start and end calendars of a chosen range.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import java.util.Calendar;

public interface CalendarRangeListener {
    void onRangeSelected(Calendar start, Calendar end);
}
