/*
 * Caches one call-log row's number, time and check-mark views so recycled rows skip repeated
 * lookups.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a call log {@link android.widget.ListView} item
 *
 */
final class CallLogViewHolder {
    TextView numberView;
    TextView timeView;
    ImageView checkedView;
}
