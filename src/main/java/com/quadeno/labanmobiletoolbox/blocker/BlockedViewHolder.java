/*
 * Caches a blocked row's views for BlockedListAdapter.getView; messageView is filled only on SMS
 * rows.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class BlockedViewHolder {

    ImageView checkedView;
    TextView messageView;
    TextView numberView;
    View overflowView;
    TextView tagView;
    TextView timeView;
}
