/*
 * When the dialog reports a custom span, stores its millis in the custom DateRange and makes it
 * the adapter's selection. It then tells the adapter's listener and redraws the spinner text.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import java.util.Calendar;

final class CustomRangeCallback implements CalendarRangeListener {
    private final DateRange range;
    final DateRangeAdapter adapter;

    CustomRangeCallback(DateRangeAdapter adapter, DateRange range) {
        this.adapter = adapter;
        this.range = range;
    }

    @Override
    public final void onRangeSelected(Calendar startDate, Calendar endDate) {
        this.range.setRange(startDate.getTimeInMillis(), endDate.getTimeInMillis());
        this.adapter.selectedRange = this.range;
        this.adapter.listener.onDateRangeChanged(this.adapter.selectedRange);
        this.adapter.notifyDataSetChanged();
    }
}
