/*
 * Small view helpers for scrolling, list positions and setting number or duration text.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

public final class ViewUtils {
	public static void scrollToEnd(HorizontalScrollView scrollView) {
		// Posting defers the scroll until the view's queued work, such as layout, has run, so the
		// child's right edge is known.
		scrollView.post(new ScrollToEndRunnable(scrollView));
	}

	public static int getAdjustedPosition(AdapterView adapterView, int position) {
		int adjustedPosition = position;
		if (adapterView.getAdapter() instanceof HeaderViewListAdapter) {
			// Subtracts header rows so the position indexes the wrapped adapter's data. For
			// example, position 3 with 1 header gives 2. Clicks on header rows give negative
			// values.
			adjustedPosition -= ((HeaderViewListAdapter) adapterView.getAdapter()).getHeadersCount();
		}
		return adjustedPosition;
	}

	public static void setIntText(TextView tv, int value) {
		tv.setText(String.valueOf(value));
	}

	public static void setDurationText(Context context, TextView tv, int duration) {
		// The int is treated as seconds and is formatted with separator spacing.
		tv.setText(DateTimeUtils.formatDuration(context, duration, true));
	}
}
