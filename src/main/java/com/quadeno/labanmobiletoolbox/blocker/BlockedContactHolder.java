package com.quadeno.labanmobiletoolbox.blocker;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a {@link android.widget.ListView} item
 *
 */
final class BlockedContactHolder {
    TextView nameText;
    TextView numberText;
    ImageView checkIcon;
}
