package com.quadeno.labanmobiletoolbox.blocker;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a white list {@link android.widget.ListView} item
 *
 */
final class WhiteListViewHolder {
	/**
	 * Caches a whitelist row's views for reuse.
	 */
	TextView labelView;
    ImageView checkedView;
}
