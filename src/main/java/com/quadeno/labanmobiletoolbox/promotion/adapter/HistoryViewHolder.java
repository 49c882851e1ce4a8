/*
 * Caches the four text views of a history row for HistoryAdapter.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.widget.TextView;

final class HistoryViewHolder {
    TextView messageLabelView;
    TextView timeView;
    TextView typeView;
    TextView providerView;
}
