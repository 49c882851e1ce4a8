/*
 * When OK is pressed, passes both of the dialog's calendars to its range listener if one is set;
 * it returns true in every case.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class DateRangeOkListener implements ConfirmListener {

    final DateRangeDialog dialog;

    DateRangeOkListener(DateRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onConfirm() {
        if (dialog.rangeListener != null) {
            dialog.rangeListener.onRangeSelected(dialog.fromCalendar, dialog.toCalendar);
        }
        return true;
    }
}
