/*
 * Base for records that carry one Calendar date, compared by DateComparator.
 */
package com.quadeno.labanmobiletoolbox.analytics.usage;

import java.util.Calendar;

public abstract class DatedRecord {
    public Calendar date;
}
