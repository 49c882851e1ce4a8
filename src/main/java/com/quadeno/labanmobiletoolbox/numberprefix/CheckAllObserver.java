/*
 * Keeps the activity's select-all icon and change button in step with the adapter's selection: on
 * each data change it enables the button when anything is selected and shows an unchecked, checked
 * or partial icon.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.database.DataSetObserver;

import com.quadeno.labanmobiletoolbox.R;

final class CheckAllObserver extends DataSetObserver {
    final PrefixHomeActivity activity;

    CheckAllObserver(PrefixHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        int countSelected = activity.adapter.countSelected();
        activity.findViewById(R.id.btn_change_prefix).setEnabled(countSelected > 0);

        // Full means every contact in the adapter's list is selected; any count in between gives
        // the partial icon.
        if (countSelected == 0) {
            activity.checkAllIcon.setImageResource(R.drawable.checkbox_unchecked);
        } else if (countSelected == activity.adapter.getContacts().size()) {
            activity.checkAllIcon.setImageResource(R.drawable.checkbox_checked);
        } else {
            activity.checkAllIcon.setImageResource(R.drawable.checkbox_partial);
        }
    }
}
