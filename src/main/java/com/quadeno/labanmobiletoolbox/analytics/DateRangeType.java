/*
 * Range kinds; only CUSTOM makes DateRangeAdapter open a date dialog.
 */
package com.quadeno.labanmobiletoolbox.analytics;

public enum DateRangeType {
    THIS_MONTH, LAST_MONTH, SEVEN_DAYS, USER_CYCLE, CUSTOM
}
