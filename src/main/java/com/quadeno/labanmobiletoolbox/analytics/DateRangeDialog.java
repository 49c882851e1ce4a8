/*
 * Dialog for choosing a from and to date. Each of its two buttons opens a DatePickerDialog seeded
 * from its Calendar, whose listener writes the picked date back into that Calendar and relabels
 * the button. OK goes through DateRangeOkListener, which hands both calendars to the
 * CalendarRangeListener. setRange is the way to open it: it stores the calendars, labels the
 * buttons and shows the dialog, while the plain show() throws. The calendars are held by reference
 * and changed in place, so the caller's objects see each pick.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateRangeDialog extends DialogBuilder implements DialogInterface.OnCancelListener {

    /**
     * Shared by this dialog and both date listeners for button labels.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy", new Locale("vi"));
    CalendarRangeListener rangeListener;
    Calendar fromCalendar;
    Button fromButton;
    Calendar toCalendar;
    Button toButton;

    public DateRangeDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_range_edit, null);
        fromButton = (Button) view.findViewById(R.id.btn_change_from_time);
        fromButton.setBackgroundDrawable(AppCompatResources.getDrawable(this.context, R.drawable.abc_spinner_mtrl_am_alpha));
        toButton = (Button) view.findViewById(R.id.btn_change_to_time);
        toButton.setBackgroundDrawable(AppCompatResources.getDrawable(this.context, R.drawable.abc_spinner_mtrl_am_alpha));
        fromButton.setOnClickListener(this);
        toButton.setOnClickListener(this);
        setContentView(view);
        setTitle(R.string.set_date_range);
        setPositiveButton(R.string.ok, new DateRangeOkListener(this));
        setNegativeButton(R.string.cancel, null);
    }

    @Override
    public final void onClick(View view) {
        // Clicks on anything but the two date buttons go to DialogBuilder.
        if(view == fromButton || view == toButton) {
            int dateArray[] = null;
            DatePickerDialog.OnDateSetListener listener = null;
            Calendar calendar;
            if (view.getId() == R.id.btn_change_from_time) {
                calendar = fromCalendar;
                // Stored as day, month, year, so the constructor call below reads them back as
                // year, month, day; Calendar.MONTH is zero-based, as DatePickerDialog expects.
                dateArray = new int[] { calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR) };
                listener = new FromDateSetListener(this);
            } else {
                calendar = toCalendar;
                dateArray = new int[] { calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR) };
                listener = new ToDateSetListener(this);
            }
            (new DatePickerDialog(context, listener, dateArray[2], dateArray[1],
                    dateArray[0])).show();
            return;
        } else {
            super.onClick(view);
            return;
        }
    }

    public final DateRangeDialog setRangeListener(CalendarRangeListener listener) {
        rangeListener = listener;
        return this;
    }

    public final DateRangeDialog setRange(Calendar from, Calendar to) {
        fromCalendar = from;
        toCalendar = to;
        // Both calendars must be non-null; the buttons are labelled before the dialog appears.
        fromButton.setText(dateFormat.format(from.getTime()));
        toButton.setText(dateFormat.format(to.getTime()));
        super.show();
        return this;
    }

    @Override
    public final CustomDialog show() {
        // Blocks showing the dialog without calendars, which onClick and the date listeners would
        // dereference.
        throw new IllegalArgumentException("Use show(Calendar from, Calendar to) instead!");
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if (rangeListener != null) {
            CalendarRangeListener listener = rangeListener;
        }
    }
}
