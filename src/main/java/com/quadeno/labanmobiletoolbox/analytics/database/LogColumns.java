/*
 * Adds one shared US-locale date formatter to the standard _id and _count column names.
 */
package com.quadeno.labanmobiletoolbox.analytics.database;

import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Locale;

interface LogColumns extends BaseColumns
{
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMMM/yyyy", Locale.US);
}
