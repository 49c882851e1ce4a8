/*
 * Receives each DateRange that DateRangeAdapter commits as the new selection.
 */
package com.quadeno.labanmobiletoolbox.analytics;

public interface DateRangeListener {
    abstract void onDateRangeChanged(DateRange range);
}
