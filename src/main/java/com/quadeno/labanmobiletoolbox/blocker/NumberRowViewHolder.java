/*
 * Caches the four row views so NumberListAdapter finds them once per inflated row.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.widget.ImageView;
import android.widget.TextView;

final class NumberRowViewHolder {
    TextView nameView;

    TextView numberView;

    TextView changedNumberView;

    ImageView checkedIcon;
}
