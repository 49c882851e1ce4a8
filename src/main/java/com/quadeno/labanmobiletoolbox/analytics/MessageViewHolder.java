/*
 * Caches the message and time views of one SMS row for SmsLogAdapter.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.widget.TextView;

final class MessageViewHolder {
    TextView messageText;
    TextView timeText;
}
