/*
 * Caches rule row views: toggle rows use label and checkBox, rule rows the rest.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

final class RuleViewHolder {

    TextView label;
    CheckBox checkBox;
    View overflowView;
    TextView tagView;
    TextView typeView;
}
