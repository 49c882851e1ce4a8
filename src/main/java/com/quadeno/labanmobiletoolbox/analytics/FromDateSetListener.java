package com.quadeno.labanmobiletoolbox.analytics;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class FromDateSetListener implements DatePickerDialog.OnDateSetListener {

    final DateRangeDialog dialog;

    FromDateSetListener(DateRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // set(year, month, day) takes the picker's zero-based month unchanged. The time-of-day
        // fields keep their earlier values.
        dialog.fromCalendar.set(i, j, k);
        dialog.fromButton.setText(DateRangeDialog.dateFormat.format(dialog.fromCalendar.getTime()));
    }
}
