package com.quadeno.labanmobiletoolbox.blocker;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a message {@link android.widget.ListView} item
 *
 */
final class MessageViewHolder {
	/**
	 * Caches one message row's views for reuse across recycled rows.
	 */
	TextView numberView;
	TextView timeView;
	TextView messageView;
    ImageView checkedView;
}
