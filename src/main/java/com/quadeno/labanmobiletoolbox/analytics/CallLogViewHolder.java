/*
 * Caches the views of one call-log row for CallLogAdapter to reuse.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.widget.ImageView;
import android.widget.TextView;

final class CallLogViewHolder {
    ImageView callIconView;
    TextView durationText;
    TextView timeText;
}
