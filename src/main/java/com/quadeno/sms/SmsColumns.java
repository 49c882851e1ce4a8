/*
 * Empty interface that adds nothing to the _id and _count columns of BaseColumns.
 */
package com.quadeno.sms;

import android.provider.BaseColumns;

public interface SmsColumns extends BaseColumns {
}
