/*
 * Counterpart of FromDateSetListener for the end date: sets year, month and day on toCalendar in
 * place and relabels the to button.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class ToDateSetListener implements DatePickerDialog.OnDateSetListener {

    final DateRangeDialog dialog;

    ToDateSetListener(DateRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        dialog.toCalendar.set(year, month, dayOfMonth);
        dialog.toButton.setText(DateRangeDialog.dateFormat.format(dialog.toCalendar.getTime()));
    }

}
