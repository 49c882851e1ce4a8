/*
 * Writes the picked start date into the dialog's fromCalendar in place, keeping its time of day,
 * and relabels the from button.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class FromDateSetListener implements DatePickerDialog.OnDateSetListener {

    final DateRangeDialog dialog;

    FromDateSetListener(DateRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        dialog.fromCalendar.set(year, month, dayOfMonth);
        dialog.fromButton.setText(DateRangeDialog.dateFormat.format(dialog.fromCalendar.getTime()));
    }
}
