/*
 * Caches one group row's label and checkbox views so recycled rows skip lookups.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    TextView label;
    ImageView checkBox;
}
